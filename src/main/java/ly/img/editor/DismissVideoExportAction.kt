/*
 * Wraps the dismiss-video-export event as a no-argument callback usable wherever a () -> Unit is
 * expected.
 */
package ly.img.editor

import ly.img.editor.core.event.EditorEventHandler

class DismissVideoExportAction(
    private val eventHandler: EditorEventHandler,
) : () -> Unit {
    override fun invoke() {
        eventHandler.send(DismissVideoExportEvent)
    }
}
