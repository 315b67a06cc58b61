package ly.img.editor.base.dock.options.format

import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.core.sheet.SheetType

/**
 * Pairs the sheet type with the FormatUiState that FormatOptionsSheet takes.
 */
class FormatBottomSheetContent(
    override val type: SheetType,
    val uiState: FormatUiState,
) : BottomSheetContent
