package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType

/**
 * Opens the effect sheet.
 */
internal val onPressWithEffectsSheet: Dock.ButtonScope.() -> Unit = {
    editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Effect()))
}
