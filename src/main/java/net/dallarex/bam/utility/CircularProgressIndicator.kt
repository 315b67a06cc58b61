/*
 * Shows a full-screen loading overlay driven by the view model's isLoading and loadingText flows.
 * While loading, a coroutine steps an index through a colour list every 1.5 s, and
 * animateColorAsState blends the spinner's colour toward the selected entry over the same 1.5 s.
 * The overlay scales in and out as isLoading changes. Its card is a rounded rectangle with a
 * caption when loadingText is non-blank, and a circle otherwise.
 */
package net.dallarex.bam.utility

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun FeaturedCircularProgressIndicator(viewModel: MainViewModel) {

    // Both flows are collected as state, so the overlay recomposes on each new value.
    val isLoading by viewModel.isLoading.collectAsState()
    val loadingText by viewModel.loadingText.collectAsState()

    val buttonBackgroundInit = Color.White
    val listColors = listOf(MaterialTheme.colorScheme.onBackground,
        MaterialTheme.colorScheme.onBackground,
        MaterialTheme.colorScheme.onBackground)

    // Index into listColors, remembered across recompositions and written by the background loop
    // below.
    val colorNumber = remember { mutableStateOf(0) }
    val scope = rememberCoroutineScope()

    if (isLoading) {
        // The Unit key starts this effect once each time isLoading turns true and the block enters
        // composition; it leaves composition when isLoading turns false.
        LaunchedEffect(Unit) {
            scope.launch(Dispatchers.IO)
            {
                // Step through the colours every 1.5 s while loading
                var isNext = false
                var location = 0
                // The loop runs in the remembered composable scope, not the effect's, so it ends
                // when isLoading reads false or the composition leaves (a destroyed activity's
                // isLoading no longer changes), checked after each 1.5 s sleep.
                while (isLoading && isActive) {

                    // The first pass skips the sleep, so index 0 is set at once; later passes
                    // block the IO thread for 1.5 s, matching the tween length.
                    if (isNext) Thread.sleep(1500)
                    // Wraps the index after the last entry, so with three colours it runs 0, 1, 2,
                    // 0 and so on.
                    if (location == listColors.size) location = 0
                    colorNumber.value = location
                    location++
                    isNext = true
                }
            }
        }
    }


    // Each change of target starts a 1500 ms tween from the current colour, so the spinner blends
    // between steps instead of jumping.
    val buttonBackgroundColor by animateColorAsState(
        listColors[colorNumber.value],
        animationSpec = tween(1500),
        label = ""
    )

    AnimatedVisibility(visible = isLoading,
        enter = scaleIn(),
        exit = scaleOut()) {

        Column(modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center) {

            // The 12 dp padding sits inside the clip, keeping the spinner and caption clear of the
            // card's curved edge.
            Column(        
                Modifier
                    .clip(
                        if (loadingText.isNotBlank()) RoundedCornerShape(6.dp)
                        else CircleShape
                    )
                    .background(MaterialTheme.colorScheme.background)
                    .padding(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {

                CircularProgressIndicator(color = buttonBackgroundColor)

                // Empty or whitespace-only text shows the spinner alone inside the circular card.
                if (loadingText.isNotBlank())
                    Text(
                        text = loadingText,
                        modifier = Modifier.padding(top = 6.dp),
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 14.sp
                    )
            }
        }
    }
}
