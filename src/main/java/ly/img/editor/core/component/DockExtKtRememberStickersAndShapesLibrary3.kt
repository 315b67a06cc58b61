/*
 * Supplies the stickers-and-shapes dock button label from the sticker string resource, resolved
 * during composition.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

class DockExtKtRememberStickersAndShapesLibrary3 {
  @Composable
  operator fun invoke(buttonScope: Dock.ButtonScope): String {
    return stringResource(R.string.ly_img_editor_sticker)
  }
}
