package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

/**
 * The label stays the same for photo and video capture, unlike the icon.
 */
class DockExtKtRememberSystemCamera3 {
  @Composable
  operator fun invoke(buttonScope: Dock.ButtonScope): String {
    // Retrieves the localized string resource for the camera label
    return stringResource(R.string.ly_img_editor_camera)
  }
}
