/*
 * Composable EditorScope lambda, passed to add in rememberInspectorBarList, producing the
 * format-text button.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

internal val formatTextItem: @Composable EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberFormatText()
}
