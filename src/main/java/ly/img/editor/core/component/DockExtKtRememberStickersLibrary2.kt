/*
 * Supplies the sticker dock button icon, IconPack.AddSticker, the same icon the
 * stickers-and-shapes button returns.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.iconpack.AddSticker
import ly.img.editor.core.iconpack.IconPack

class DockExtKtRememberStickersLibrary2 {
  @Composable
  operator fun invoke(buttonScope: Dock.ButtonScope): ImageVector = IconPack.AddSticker
}
