/*
 * Renders a canvas menu button's icon by evaluating the vector icon lambda in the given button
 * scope, and passes a content description only when its lambda is set.
 */
package ly.img.editor.core.component

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.component.CanvasMenu.ButtonScope

internal class CanvasMenuButtonCompanionRemember51(
    private val vectorIcon: @Composable ButtonScope.() -> ImageVector,
    private val contentDescription: (@Composable ButtonScope.() -> String)?,
) {

    @Composable
    operator fun invoke(buttonScope: ButtonScope) {
        Icon(
            vectorIcon(buttonScope),
            contentDescription = contentDescription?.invoke(buttonScope),
        )
    }
}
