/*
 * Composable EditorScope lambda, passed to add in rememberInspectorBarList, producing the
 * animation button.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

internal val animationItem: @Composable EditorScope.() -> InspectorBar.Item<*> = {
    InspectorBar.Button.rememberAnimation()
}
