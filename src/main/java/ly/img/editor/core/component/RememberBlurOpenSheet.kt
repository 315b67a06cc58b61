package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType

/**
 * Opens the blur sheet.
 */
internal val onPressWithBlurSheet: Dock.ButtonScope.() -> Unit = {
    editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Blur()))
}
