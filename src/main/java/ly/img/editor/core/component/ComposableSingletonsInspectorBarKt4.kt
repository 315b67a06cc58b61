/*
 * Draws a full-width inspector bar: a padded container filled with the surface color, holding a
 * fixed edit button followed by caller-supplied children in one row. The button shows the bar's
 * default edit icon and uses the click handler that the given scope produces. A narrow gradient
 * strip is layered just right of the button, fading from the surface color to transparent so
 * content beneath it blends into the background.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import kotlin.collections.listOf

@Suppress("TestFunctionName", "FunctionName")
internal object ComposableSingletonsInspectorBarKt4 {
    @Composable
    operator fun invoke(scope: InspectorBar.Scope, children: @Composable () -> Unit) {
        val bar = InspectorBar
        val surfaceColor = MaterialTheme.colorScheme.surface
        // No end padding is set, so children can extend to the container's right edge.
        val padding = PaddingValues(
            start = 16.dp,
            top = 10.dp,
            bottom = 10.dp
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(surfaceColor)
                .padding(padding),
        ) {
            // This inner Box stacks the row and the gradient strip from the same origin, so the
            // strip is drawn over the row.
            Box {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The click handler is remembered per scope and is built again only when a
                    // different scope is passed; the 48 by 64 size minus the 4, 2, 4 and 6 padding
                    // leaves a 40 by 56 visible button.
                    Surface(
                        onClick = remember(scope) { scope.DefaultDecorationClick() },
                        modifier = Modifier
                            .size(width = 48.dp, height = 64.dp)
                            .padding(start = 4.dp, top = 2.dp, end = 4.dp, bottom = 6.dp)
                            .semantics { role = Role.Button },
                        shape = IconButtonDefaults.filledShape,
                        color = MaterialTheme.colorScheme.secondaryContainer,
                        contentColor = MaterialTheme.colorScheme.onSecondaryContainer,
                        shadowElevation = 3.dp,
                    ) {
                        Image(
                            painter = bar.DefaultEditIcon(),
                            contentDescription = null,
                        )
                    }
                    children()
                }
                // The brush is remembered per surface color, so it is rebuilt only when that color
                // changes.
                val blurGradient = remember(surfaceColor) {
                    Brush.horizontalGradient(
                        listOf(
                            surfaceColor,
                            surfaceColor.copy(alpha = 0.0f),
                        ),
                    )
                }
                // Offsetting by 48 places the strip right after the 48-wide button, and its height
                // of 64 matches the button slot.
                Box(
                    modifier = Modifier
                        .offset(x = 48.dp)
                        .size(width = 16.dp, height = 64.dp)
                        .background(blurGradient),
                )
            }
        }
    }
}
