/*
 * Opens the add-library sheet on the overlays category, which the asset library picks according to
 * the scene's current mode.
 */
package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType

internal val dockExtRememberOverlaysLibrary4: Dock.ButtonScope.() -> Unit = {
    editorContext.eventHandler.send(
        EditorEvent.Sheet.Open(
            type = SheetType.LibraryAdd(
                libraryCategory = editorContext.assetLibrary.overlays(editorContext.engine.scene.getMode()),
            )
        )
    )
}
