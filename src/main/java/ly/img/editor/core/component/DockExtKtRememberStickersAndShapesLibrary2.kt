/*
 * Supplies the stickers-and-shapes dock button icon, which is IconPack.AddSticker whatever the
 * button scope holds.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.iconpack.AddSticker
import ly.img.editor.core.iconpack.IconPack

class DockExtKtRememberStickersAndShapesLibrary2 {
  @Composable
  operator fun invoke(buttonScope: Dock.ButtonScope): ImageVector = IconPack.AddSticker
}
