/*
 * Composable EditorScope lambda, passed to add in rememberInspectorBarList, producing the
 * adjustments button.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

internal val adjustmentsItem: @Composable EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberAdjustments()
}
