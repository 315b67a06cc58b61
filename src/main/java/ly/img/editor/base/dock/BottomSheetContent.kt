package ly.img.editor.base.dock

import ly.img.editor.core.sheet.SheetType

/**
 * What the editor's bottom sheet shows: the [type] of sheet that was opened and the state that its
 * sheet composable takes.
 */
interface BottomSheetContent {
    val type: SheetType
}
