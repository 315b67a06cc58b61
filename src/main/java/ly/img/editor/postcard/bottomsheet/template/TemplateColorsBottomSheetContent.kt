/*
 * Bottom-sheet content that carries a SheetType together with its TemplateColorsUiState for
 * display.
 */
package ly.img.editor.postcard.bottomsheet.template

import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.core.sheet.SheetType

class TemplateColorsBottomSheetContent(
    override val type: SheetType,
    val uiState: TemplateColorsUiState,
) : BottomSheetContent
