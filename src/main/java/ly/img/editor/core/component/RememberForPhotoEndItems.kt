/*
 * Each time it is invoked, adds the photo bar's end items through the held scope in this order:
 * undo, redo, preview toggle, then export.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

internal class RememberForPhotoEndItems(
    private val scope: EditorComponent.ListBuilder.Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>,
) : () -> Unit {
    override operator fun invoke() {
        scope.add(PhotoUndoItem)
        scope.add(PhotoRedoItem)
        scope.add(PhotoTogglePreviewItem)
        scope.add(PhotoExportItem)
    }
}
