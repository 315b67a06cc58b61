/*
 * Wraps a navigation bar button's content in a padded, 40dp-tall Box whose pill-shaped background
 * switches to the theme's primary color while the editor's view mode is pages. The editor state is
 * collected as Compose state, so a view-mode change recomposes the wrapper and updates the
 * highlight.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ly.img.editor.core.state.EditorViewMode

internal val ComposableSingletonsNavigationBarExtKt3:
    @Composable NavigationBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable { content ->
        val state = editorContext.state.collectAsState()
        // Modifier order matters here: padding comes before height and background, so the pill
        // fills only the inner 40dp and the Box measures 48dp tall.
        Box(
            modifier = Modifier
                .padding(4.dp)
                .height(40.dp)
                // Highlight the button while the pages view mode is active.
                .background(
                    if (state.value.viewMode is EditorViewMode.Pages) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        Color.Transparent
                    },
                    shape = RoundedCornerShape(100.dp),
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
