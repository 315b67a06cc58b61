/*
 * Composable EditorScope lambda, passed to add in rememberInspectorBarList, producing the delete
 * button.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

internal val deleteItem: @Composable EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberDelete()
}
