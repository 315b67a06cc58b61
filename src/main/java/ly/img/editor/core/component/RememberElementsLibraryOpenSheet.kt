package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType

/**
 * Opens the library add sheet with the elements category for the current scene mode.
 */
internal val onPressWithElementsLibraryAddSheet: Dock.ButtonScope.() -> Unit = {
    editorContext.eventHandler.send(
        EditorEvent.Sheet.Open(
            SheetType.LibraryAdd(
                libraryCategory = editorContext.assetLibrary.elements(editorContext.engine.scene.getMode()),
            ),
        ),
    )
}
