/*
 * Opens the reorder sheet by sending a sheet-open event whose reorder sheet type takes its default
 * arguments.
 */
package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType

internal val dockExtRememberReorder5: Dock.ButtonScope.() -> Unit = {
    editorContext.eventHandler.send(
        EditorEvent.Sheet.Open(
            type = SheetType.Reorder(),
        )
    )
}
