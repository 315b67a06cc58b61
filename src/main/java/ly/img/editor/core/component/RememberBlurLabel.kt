/*
 * Resolves the blur dock button's label from string resources during composition, so it follows
 * the current locale.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

internal val RememberBlurLabel: @Composable Dock.ButtonScope.() -> String = {
    stringResource(R.string.ly_img_editor_blur)
}
