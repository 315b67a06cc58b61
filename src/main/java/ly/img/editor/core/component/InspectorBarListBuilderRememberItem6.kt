/*
 * Composable EditorScope lambda, passed to add in rememberInspectorBarList, producing the crop
 * button.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

internal val cropItem: @Composable EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberCrop()
}
