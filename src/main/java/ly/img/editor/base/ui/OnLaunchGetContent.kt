/*
 * Handles the Uri picked by a get-content launcher. A null Uri does nothing; otherwise it sends a
 * library event and closes the sheet with animation.
 */
package ly.img.editor.base.ui

import android.net.Uri
import ly.img.editor.core.EditorScope
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.library.util.LibraryEvent

internal class OnLaunchGetContent(
    private val designBlock: Int?,
    private val uploadAssetSourceType: UploadAssetSourceType,
    private val addToBackgroundTrack: Boolean,
) : (EditorScope, Uri?) -> Unit {
    override fun invoke(
        scope: EditorScope,
        uri: Uri?,
    ) {
        if (uri != null) {
            // A non-null designBlock yields an OnReplaceUri event for that block; a null one
            // yields OnAddUri, the only event that carries addToBackgroundTrack.
            val libraryEvent =
                designBlock?.let { designBlock ->
                    LibraryEvent.OnReplaceUri(
                        uploadAssetSourceType,
                        uri,
                        designBlock,
                    )
                } ?: LibraryEvent.OnAddUri(
                    uploadAssetSourceType,
                    uri,
                    addToBackgroundTrack,
                )
            with(scope) {
                (editorContext.eventHandler as EditorUiViewModel).libraryViewModel.onEvent(libraryEvent)
                editorContext.eventHandler.send(EditorEvent.Sheet.Close(animate = true))
            }
        }
    }
}
