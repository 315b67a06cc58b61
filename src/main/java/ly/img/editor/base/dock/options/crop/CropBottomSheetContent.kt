/*
 * Pairs the crop UI state with its sheet type as bottom sheet content.
 */
package ly.img.editor.base.dock.options.crop

import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.core.sheet.SheetType

class CropBottomSheetContent(
        override val type: SheetType,
        val uiState: CropUiState
): BottomSheetContent
