/*
 * Holds a reusable composable lambda that draws the next-page arrow icon, described by the
 * localized next-page string from this module's resources.
 */
package ly.img.editor.base.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.base.R
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.pageNextArrow

internal val pageNavigationNextIcon: @Composable () -> Unit = {
    Icon(IconPack.pageNextArrow, stringResource(R.string.ly_img_editor_next_page))
}
