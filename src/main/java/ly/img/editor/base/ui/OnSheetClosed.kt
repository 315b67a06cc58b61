/*
 * Sheet-closed transition that ignores the current content and always returns null.
 */
package ly.img.editor.base.ui

import ly.img.editor.base.dock.BottomSheetContent

internal object OnSheetClosed : (BottomSheetContent) -> BottomSheetContent? {
    override fun invoke(current: BottomSheetContent): BottomSheetContent? {
        return null
    }
}
