package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType

/**
 * Opens the crop sheet.
 */
internal val onPressWithCropSheet: Dock.ButtonScope.() -> Unit = {
    editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Crop()))
}
