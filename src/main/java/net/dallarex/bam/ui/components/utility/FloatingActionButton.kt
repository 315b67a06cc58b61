/*
 * Draws the floating action button: an add icon is always shown, and a text label is added only
 * while the view model's showFABLabel flow is true. The view model's flows and LiveData are
 * collected as Compose state, so a change in any of them recomposes the button. The label text is
 * picked from the open-view flags and from the navigation controller's current route. Clicks are
 * passed straight to the caller's onClick.
 */
package net.dallarex.bam.ui.components.utility

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import net.dallarex.bam.R
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun ContextualFloatingActionButton(viewModel: MainViewModel, onClick: () -> Unit, navController: NavHostController) {
    // Reading the value through collectAsState makes the label show or hide as soon as the flag
    // changes.
    val showFABLabel = viewModel.showFABLabel.collectAsState().value
    animateDpAsState(targetValue = if (showFABLabel) 80.dp else 50.dp, label = "")
    val openAlbums = viewModel.openAlbumsView.collectAsState().value
    val currentScreenCollect = viewModel.currentScreen
    val currentScreen: String? = currentScreenCollect.observeAsState(

    ).value
    val openLibrary = viewModel.openLibraryView.collectAsState().value
    val openDetailPager = viewModel.openDetailPagerView.collectAsState().value

    FloatingActionButton(
        onClick = { onClick() },
        containerColor = colorResource(
            id = if (isSystemInDarkTheme()) R.color.darqouise else R.color.tourqouise
        ),
        contentColor = Color.White
    ) {
        Row(
            modifier = Modifier
                .animateContentSize()
                .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.Add, "FAB.")
            Spacer(modifier = Modifier.size(2.dp))

            // The content switches with an animation between the icon alone and the icon with its
            // label.
            AnimatedContent(targetState = showFABLabel, label = "") { targetState ->
                if (targetState) {
                    // Label depends on the open view or the current navigation route
                    val addAlbum = when {
                        // The first true branch wins, so an open library gives add_content even
                        // when openAlbums is also true.
                        openLibrary -> R.string.add_content
                        navController.currentDestination?.route == ScreenData.Library.route -> R.string.add_content
                        openAlbums -> R.string.add_album
                        navController.currentDestination?.route == ScreenData.MyContent.route -> R.string.add_team
                        // Any other route, with no view flag set, falls through to blank_string.
                        navController.currentDestination?.route == ScreenData.Calendar.route -> R.string.add_event
                        else -> R.string.blank_string
                    }
                    Text(text = stringResource(addAlbum))
                }
            }
        }
    }
}
