/*
 * Dock button action that opens an add-from-library sheet showing shapes, sent as an open event
 * through the editor's event handler.
 */
package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.sheet.SheetType

class DockExtKtRememberShapesLibrary4 : Function1<Dock.ButtonScope, Unit> {
  override operator fun invoke(buttonScope: Dock.ButtonScope) {
    with(receiver = buttonScope) {
      // The category depends on the scene mode, so it is looked up on each invocation.
      val shapeLibrary: LibraryCategory = editorContext.assetLibrary.shapes(editorContext.engine.scene.mode)
      val sheetType: SheetType.LibraryAdd = SheetType.LibraryAdd(libraryCategory = shapeLibrary)
      val openSheet: EditorEvent.Sheet.Open = EditorEvent.Sheet.Open(sheetType)
      editorContext.eventHandler.send(openSheet)
    }
  }
}
