/*
 * Handles the result of a system camera capture into a fixed Uri. On failure nothing happens; on
 * success a library event for that Uri is sent and the sheet closes with animation.
 */
package ly.img.editor.base.ui

import android.net.Uri
import ly.img.editor.core.EditorScope
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.data.AssetSourceType
import ly.img.editor.core.ui.library.util.LibraryEvent

internal class OnSystemCameraClick(
    private val captureVideo: Boolean,
    private val designBlock: Int?,
    private val uri: Uri,
    private val addToBackgroundTrack: Boolean,
) : (EditorScope, Boolean) -> Unit {
    override fun invoke(
        scope: EditorScope,
        isSuccess: Boolean,
    ) {
        if (isSuccess) {
            // captureVideo picks the video uploads source; otherwise the capture counts as an
            // image upload.
            val assetSourceType =
                if (captureVideo) {
                    AssetSourceType.videoUploads
                } else {
                    AssetSourceType.imageUploads
                }

            val libraryEvent =
                designBlock?.let { designBlock ->
                    LibraryEvent.OnReplaceUri(assetSourceType, uri, designBlock)
                } ?: LibraryEvent.OnAddUri(
                    assetSourceType,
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
