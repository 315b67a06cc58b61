package ly.img.editor.core.event

/**
 * Takes the events that the editor's components send.
 */
fun interface EditorEventHandler {
    fun send(event: EditorEvent)
}
