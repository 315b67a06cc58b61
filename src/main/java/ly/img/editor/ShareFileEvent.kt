package ly.img.editor

import java.io.File
import ly.img.editor.core.event.EditorEvent

/**
 * Shares [file] of type [mimeType] with another app.
 */
class ShareFileEvent(
    val file: File,
    val mimeType: String,
) : EditorEvent
