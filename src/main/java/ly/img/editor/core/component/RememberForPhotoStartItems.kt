/*
 * Adds just the photo close item to the held scope on each invocation, and can be passed wherever
 * a () -> Unit is expected.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

internal class RememberForPhotoStartItems(
    private val scope: EditorComponent.ListBuilder.Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>,
) : () -> Unit {
    override operator fun invoke() {
        scope.add(PhotoCloseItem)
    }
}
