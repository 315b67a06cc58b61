package ly.img.editor

import ly.img.editor.core.event.EditorEvent

/**
 * Closes the dialog of a video export once its result has been seen.
 */
object DismissVideoExportEvent : EditorEvent
