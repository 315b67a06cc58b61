/*
 * Handles a tap on the audio library dock button by sending an event that opens a sheet for adding
 * assets from the audio library category.
 */
package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.sheet.SheetType

internal object RememberAudiosLibraryOnClick : (Dock.ButtonScope) -> Unit {

    override fun invoke(buttonScope: Dock.ButtonScope) {
        with(buttonScope) {
            editorContext.eventHandler.send(
                EditorEvent.Sheet.Open(
                    SheetType.LibraryAdd(
                        libraryCategory = editorContext.assetLibrary.audios(
                            editorContext.engine.scene.mode,
                        ),
                    ),
                ),
            )
        }
    }
}
