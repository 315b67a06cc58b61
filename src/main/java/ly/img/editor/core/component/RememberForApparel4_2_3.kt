/*
 * Composable returning the item NavigationBar.Button.rememberTogglePreviewMode gives for this
 * editor scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

@Composable
internal fun EditorScope.RememberForApparel4_2_3(): NavigationBar.Item<*> {
    return NavigationBar.Button.rememberTogglePreviewMode()
}
