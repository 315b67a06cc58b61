/*
 * Draws a full-width inspector bar on the surface color, with a close button at the leading edge
 * followed by caller-supplied content. Tapping the button clears both selection fields on
 * stateHandler. A narrow gradient is laid over the row so that content scrolling beneath it fades
 * in from the button.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import ly.img.editor.core.R

@Composable
internal fun InspectorBar.Scope.composableSingletonsInspectorBar6(content: @Composable () -> Unit) {
    val backgroundColor = MaterialTheme.colorScheme.surface
    // End padding is zero, so the content can reach the bar's right edge.
    val paddingValues = PaddingValues(start = 16.dp, top = 10.dp, bottom = 10.dp)
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(paddingValues),
    ) {
        // This inner Box stacks its children, so the gradient Box below is drawn over the Row
        // instead of being placed beside it.
        Box {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The button is 48 dp wide including its 4 dp side padding, which is why the
                // gradient is offset by exactly 48 dp.
                Surface(
                    onClick = {
                        stateHandler.selectedBlock = null
                        stateHandler.selectedId = null
                    },
                    modifier = Modifier
                        .size(width = 48.dp, height = 64.dp)
                        .padding(start = 4.dp, top = 2.dp, end = 4.dp, bottom = 6.dp)
                        .semantics { role = Role.Button },
                    shape = IconButtonDefaults.filledShape,
                    color = MaterialTheme.colorScheme.secondaryContainer,
                    contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
                    shadowElevation = 3.dp,
                ) {
                    Icon(
                        ImageVector.vectorResource(id = R.drawable.ic_close_24px),
                        contentDescription = "change item"
                    )
                }
                // The content sits in the same Row after the button and is centered vertically
                // with it.
                content()
            }
            // Gradient next to the leading button, fading from the surface color to transparent.
            val surfaceColor = MaterialTheme.colorScheme.surface
            // The brush is keyed on surfaceColor, so it is rebuilt only when the theme's surface
            // color changes.
            val brush = remember(surfaceColor) {
                Brush.horizontalGradient(listOf(surfaceColor, surfaceColor.copy(alpha = 0f)))
            }
            // The gradient starts at x = 48 dp, where the button ends. It covers the first 16 dp
            // of content at the button's 64 dp height.
            Box(
                modifier = Modifier
                    .offset(x = 48.dp)
                    .size(width = 16.dp, height = 64.dp)
                    .background(brush),
            )
        }
    }
}
