package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.iconpack.AddGalleryBackground
import ly.img.editor.core.iconpack.AddGalleryForeground
import ly.img.editor.core.iconpack.IconPack
import ly.img.engine.SceneMode

class DockExtKtRememberSystemGallery2 {
  @Composable
  operator fun invoke(buttonScope: Dock.ButtonScope): ImageVector {
    // Determine which icon to use based on the current scene type
    // If the scene is for video editing, use the background gallery icon
    // If the scene is for image editing, use the foreground gallery icon
    return with(buttonScope) {
      // Every mode other than VIDEO takes the foreground icon, so any further scene mode defaults
      // to the image variant.
      if (editorContext.engine.scene.mode == SceneMode.VIDEO) {
        IconPack.AddGalleryBackground
      } else {
        IconPack.AddGalleryForeground
      }
    }
  }
}
