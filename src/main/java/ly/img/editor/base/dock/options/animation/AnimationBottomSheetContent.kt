/*
 * Wraps an animation UI state with its sheet type as bottom sheet content.
 */
package ly.img.editor.base.dock.options.animation

import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.core.sheet.SheetType

class AnimationBottomSheetContent(
        override val type: SheetType,
        val uiState: AnimationUiState
): BottomSheetContent
