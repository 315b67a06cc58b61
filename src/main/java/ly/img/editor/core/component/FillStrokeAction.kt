/*
 * Button action that opens the fill-and-stroke sheet by sending a sheet-open event with
 * SheetType.FillStroke.
 */
package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType

internal val FillStrokeAction: InspectorBar.ButtonScope.() -> Unit = {
    editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.FillStroke()))
}
