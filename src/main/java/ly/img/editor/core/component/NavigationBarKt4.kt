/*
 * Wraps the navigation bar content in a Box that is at least 64dp tall and keeps a 4dp inset on
 * the left and right. Its background is the current MaterialTheme surface color at 0.95 alpha, so
 * it follows theme changes.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Default decoration: full-width bar on a slightly translucent surface, content centered.
internal val lambda4:
        @Composable
        NavigationBar.Scope.(@Composable () -> Unit) -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 64.dp)
            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.95f))
            .padding(
                PaddingValues(
                    horizontal = 4.dp,
                )
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The content is laid out inside the padded Box, so it is centered there, and the bar
        // grows past 64dp when the content is taller.
        it()
    }
}
