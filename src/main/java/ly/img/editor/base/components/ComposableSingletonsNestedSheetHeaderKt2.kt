/*
 * Holds a reusable composable lambda that draws the expand-more icon, which screen readers
 * announce with the localized close string rather than an expand label.
 */
package ly.img.editor.base.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.expandmore

internal val nestedSheetHeaderCloseIcon: @Composable () -> Unit = {
    Icon(IconPack.expandmore, stringResource(R.string.ly_img_editor_close))
}
