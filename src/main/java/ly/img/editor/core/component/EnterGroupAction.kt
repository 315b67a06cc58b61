/*
 * Button action that sends an EnterGroup selection event through the editor's event handler.
 */
package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent

internal val EnterGroupAction: InspectorBar.ButtonScope.() -> Unit = {
    editorContext.eventHandler.send(EditorEvent.Selection.EnterGroup())
}
