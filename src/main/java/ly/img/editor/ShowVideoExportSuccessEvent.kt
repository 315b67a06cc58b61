package ly.img.editor

import java.io.File
import ly.img.editor.core.event.EditorEvent

/**
 * The video has been exported to [file] of type [mimeType].
 */
internal class ShowVideoExportSuccessEvent(val file: File, val mimeType: String) : EditorEvent
