/*
 * Composable returning the navigation bar item that NavigationBar.Button.rememberUndo gives for
 * this editor scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

@Composable
internal fun EditorScope.RememberForDesign4_2_1(): NavigationBar.Item<*> {
    return NavigationBar.Button.rememberUndo()
}
