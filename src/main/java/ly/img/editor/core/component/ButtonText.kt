/*
 * Renders a navigation bar button's label in the theme's small label style, resolving the text
 * from the button scope on each composition.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class ButtonText(
    private val text: @Composable NavigationBar.ButtonScope.() -> String,
) : @Composable (NavigationBar.ButtonScope) -> Unit {
    @Composable
    override fun invoke(scope: NavigationBar.ButtonScope) {
        Text(
            text = scope.text(),
            modifier = Modifier
                .padding(top = 4.dp),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
