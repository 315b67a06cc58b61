/*
 * Callback that sends a share event for the exported video file and its MIME type.
 */
package ly.img.editor

import ly.img.editor.core.event.EditorEventHandler

class ShareVideoExportAction(
    private val eventHandler: EditorEventHandler,
    private val status: VideoExportStatus,
) : () -> Unit {
    override fun invoke() {
        eventHandler.send(
            ShareFileEvent(
                file = (status as VideoExportStatus.Success).file,
                mimeType = status.mimeType,
            )
        )
    }
}
