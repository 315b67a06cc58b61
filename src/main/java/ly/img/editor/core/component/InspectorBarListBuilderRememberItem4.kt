/*
 * Composable EditorScope lambda, passed to add in rememberInspectorBarList, producing the
 * fill-and-stroke button.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

internal val fillStrokeItem: @Composable EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberFillStroke()
}
