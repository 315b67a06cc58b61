/*
 * Gives the adjustments button its icon: each call returns the same adjustments vector from the
 * icon pack and ignores the button scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.iconpack.IconPack
import ly.img.editor.core.iconpack.adjustments

internal object AdjustmentsIcon : @Composable (InspectorBar.ButtonScope) -> ImageVector {
    @Composable
    override fun invoke(buttonScope: InspectorBar.ButtonScope) = IconPack.adjustments
}
