/*
 * Click action for the adjustments button: it sends an open-sheet event through the editor's event
 * handler, building a new adjustments sheet type on each call.
 */
package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType

internal object OpenAdjustmentsSheet : (InspectorBar.ButtonScope) -> Unit {
    override fun invoke(buttonScope: InspectorBar.ButtonScope) {
        with(buttonScope) {
            editorContext.eventHandler.send(EditorEvent.Sheet.Open(SheetType.Adjustments()))
        }
    }
}
