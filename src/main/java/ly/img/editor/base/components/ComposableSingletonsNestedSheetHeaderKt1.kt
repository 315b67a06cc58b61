/*
 * Holds a reusable composable lambda that draws the back-arrow icon, using the localized back
 * string from core resources as its content description.
 */
package ly.img.editor.base.components

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.arrowBack

internal val nestedSheetHeaderBackIcon: @Composable () -> Unit = {
    Icon(IconPack.arrowBack, stringResource(R.string.ly_img_editor_back))
}
