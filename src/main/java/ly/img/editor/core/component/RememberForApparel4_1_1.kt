/*
 * Composable returning the navigation bar item that NavigationBar.Button.rememberCloseEditor gives
 * for this editor scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.EditorScope

@Composable
internal fun EditorScope.RememberForApparel4_1_1(): NavigationBar.Item<*> {
    return NavigationBar.Button.rememberCloseEditor()
}
