package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

/**
 * The label is the same for image and video scenes, unlike the icon.
 */
class DockExtKtRememberSystemGallery3 {
  @Composable
  operator fun invoke(buttonScope: Dock.ButtonScope): String {
    // Retrieve the localized string resource for the gallery text
    return stringResource(id = R.string.ly_img_editor_gallery)
  }
}
