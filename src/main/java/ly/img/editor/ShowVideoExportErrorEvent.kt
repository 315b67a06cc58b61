/*
 * Singleton editor event with no payload, visible only inside this module.
 */
package ly.img.editor

import ly.img.editor.core.event.EditorEvent

internal object ShowVideoExportErrorEvent : EditorEvent
