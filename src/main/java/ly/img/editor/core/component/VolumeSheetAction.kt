/*
 * Volume button action that opens the volume sheet by sending a Sheet.Open event with
 * SheetType.Volume to the editor's event handler.
 */
package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType

internal val VolumeSheetAction: InspectorBar.ButtonScope.() -> Unit = {
    editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Volume()))
}
