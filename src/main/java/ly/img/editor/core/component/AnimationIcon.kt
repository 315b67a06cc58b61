/*
 * Gives the animation button its icon: each call returns the same animation vector from the icon
 * pack, whatever button scope is passed.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.animation

internal object AnimationIcon : @Composable (InspectorBar.ButtonScope) -> ImageVector {
    @Composable
    override fun invoke(buttonScope: InspectorBar.ButtonScope) = IconPack.animation
}
