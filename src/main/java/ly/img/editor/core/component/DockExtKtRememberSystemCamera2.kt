package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.iconpack.AddCameraBackground
import ly.img.editor.core.iconpack.AddCameraForeground
import ly.img.editor.core.iconpack.IconPack
import ly.img.engine.SceneMode

class DockExtKtRememberSystemCamera2 {
  @Composable
  operator fun invoke(buttonScope: Dock.ButtonScope): ImageVector {
    // Determine which camera icon to use based on the editor's current scene type
    // If the scene is of type VIDEO, use the camera background icon for video mode
    // Otherwise, use the regular camera foreground icon for image mode
    return with(buttonScope) {
      // Every mode other than VIDEO takes the foreground icon, so any further scene mode defaults
      // to the image variant.
      if (editorContext.engine.scene.mode == SceneMode.VIDEO) {
        IconPack.AddCameraBackground
      } else {
        IconPack.AddCameraForeground
      }
    }
  }
}
