/*
 * Handles a tap on the adjustments dock button by sending one event through the editor's event
 * handler, asking it to open the adjustments sheet.
 */
package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType

internal object RememberAdjustmentsOnClick : (Dock.ButtonScope) -> Unit {

    override fun invoke(buttonScope: Dock.ButtonScope) {
        with(buttonScope) {
            editorContext.eventHandler.send(
                EditorEvent.Sheet.Open(SheetType.Adjustments()),
            )
        }
    }
}
