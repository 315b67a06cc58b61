/*
 * Navigation bar list builder callback that ignores the scope it receives and adds no items to the
 * list.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

internal object NoOpListBuilderScope :
    (EditorComponent.ListBuilder.Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>) -> Unit {
    override fun invoke(scope: EditorComponent.ListBuilder.Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>) {
    }
}
