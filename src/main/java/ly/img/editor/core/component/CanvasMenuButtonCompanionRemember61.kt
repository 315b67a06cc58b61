/*
 * Renders a canvas menu button's text label, evaluated in the given button scope, in the small
 * label style with 4dp of top padding.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ly.img.editor.core.component.CanvasMenu.ButtonScope

internal class CanvasMenuButtonCompanionRemember61(
    private val text: @Composable ButtonScope.() -> String,
) {
    @Composable
    operator fun invoke(buttonScope: ButtonScope) {
        Text(
            text = text(buttonScope),
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
