/*
 * Module-internal editor event that carries one Float progress value per instance.
 */
package ly.img.editor

import ly.img.editor.core.event.EditorEvent

internal class ShowVideoExportProgressEvent(val progress: Float) : EditorEvent
