/*
 * Describes one root-bar button: the sheet it opens, its string-resource label and its icon.
 */
package ly.img.editor.postcard.rootbar

import androidx.annotation.StringRes
import ly.img.editor.core.component.data.EditorIcon
import ly.img.editor.core.sheet.SheetType

data class RootBarItemData(
    val sheetType: SheetType,
    @StringRes val labelStringRes: Int,
    val icon: EditorIcon,
)
