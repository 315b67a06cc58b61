/*
 * Pairs a sheet type with message font state so a bottom sheet can carry it.
 */
package ly.img.editor.postcard.bottomsheet.font

import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.core.sheet.SheetType

class MessageFontBottomSheetContent(
    override val type: SheetType,
    val uiState: MessageFontUiState,
) : BottomSheetContent
