package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.sheet.SheetType

/**
 * This follows the same flow as the shapes-only button. Only the asset library lookup differs.
 */
class DockExtKtRememberStickersAndShapesLibrary4 : Function1<Dock.ButtonScope, Unit> {
  override operator fun invoke(buttonScope: Dock.ButtonScope) {
    with(receiver = buttonScope) {
      // Determine the sticker library based on the current mode
      val stickerLibrary: LibraryCategory =
          editorContext.assetLibrary.stickersAndShapes(editorContext.engine.scene.mode)

      // Create a LibraryAdd sheet type with the determined sticker library
      val sheetType: SheetType.LibraryAdd = SheetType.LibraryAdd(libraryCategory = stickerLibrary)

      // Send an event to open the sheet with the specified type
      val openSheetEvent: EditorEvent.Sheet.Open = EditorEvent.Sheet.Open(type = sheetType)
      // Sending the event is the only effect here. Nothing checks whether the chosen category
      // holds any assets.
      editorContext.eventHandler.send(openSheetEvent)
    }
  }
}
