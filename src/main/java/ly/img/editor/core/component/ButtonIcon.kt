/*
 * Renders a navigation bar button's icon, resolving both the vector and the optional description
 * against the button scope on each composition.
 */
package ly.img.editor.core.component

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

internal class ButtonIcon(
    private val vectorIcon: @Composable NavigationBar.ButtonScope.() -> ImageVector,
    private val contentDescription: (@Composable NavigationBar.ButtonScope.() -> String)?,
) : @Composable (NavigationBar.ButtonScope) -> Unit {
    @Composable
    override fun invoke(scope: NavigationBar.ButtonScope) {
        Icon(
            imageVector = scope.vectorIcon(),
            contentDescription = contentDescription?.invoke(scope),
        )
    }
}
