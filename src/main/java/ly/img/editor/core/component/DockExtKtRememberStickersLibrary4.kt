package ly.img.editor.core.component

import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.sheet.SheetType

/**
 * The scene mode is read on each call and passed to the lookup. Only the lookup decides whether
 * modes map to different categories.
 */
class DockExtKtRememberStickersLibrary4 : Function1<Dock.ButtonScope, Unit> {
  override operator fun invoke(buttonScope: Dock.ButtonScope) {
    with(receiver = buttonScope) {
      // Get the appropriate sticker library based on the current editor mode
      val stickerLibrary: LibraryCategory = editorContext.assetLibrary.stickers(editorContext.engine.scene.mode)

      // Create a LibraryAdd sheet type with the selected sticker library
      val sheetType: SheetType.LibraryAdd = SheetType.LibraryAdd(libraryCategory = stickerLibrary)

      // Send an event to open the sheet with the specified type
      val openSheetEvent: EditorEvent.Sheet.Open = EditorEvent.Sheet.Open(type = sheetType)
      editorContext.eventHandler.send(openSheetEvent)
    }
  }
}
