/*
 * Button action that sends a Split selection event through the editor's event handler.
 */
package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent

internal val SplitSelectionAction: InspectorBar.ButtonScope.() -> Unit = {
    editorContext.eventHandler.send(EditorEvent.Selection.Split())
}
