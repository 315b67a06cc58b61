/*
 * Wraps a scoped text provider into a label composable that draws the text in the small label
 * typography style, with 4 dp of padding at the top.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal fun inspectorBarButtonLabel(
    text: @Composable InspectorBar.ButtonScope.() -> String,
): @Composable InspectorBar.ButtonScope.() -> Unit = {
    Text(
        text = text(),
        style = MaterialTheme.typography.labelSmall,
        modifier = Modifier.padding(top = 4.dp),
    )
}
