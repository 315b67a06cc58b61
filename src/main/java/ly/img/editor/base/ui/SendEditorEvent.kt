/*
 * Callable that forwards each editor event it receives to the view model's send.
 */
package ly.img.editor.base.ui

import ly.img.editor.core.event.EditorEvent

internal class SendEditorEvent(private val receiver: EditorUiViewModel) : (EditorEvent) -> Unit {
    override fun invoke(event: EditorEvent) {
        receiver.send(event)
    }
}
