/*
 * Supplies the blur dock button's icon as a composable that always returns the same icon-pack
 * vector.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.blur

internal val RememberBlurIcon: @Composable Dock.ButtonScope.() -> ImageVector = {
    IconPack.blur
}
