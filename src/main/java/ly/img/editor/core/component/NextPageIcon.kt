/*
 * Supplies the default next-page icon, the forward arrow from the editor's icon pack, whatever the
 * button scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import ly.img.editor.core.iconpack.ArrowForward
import ly.img.editor.core.iconpack.IconPack

internal data object NextPageIcon : @Composable (NavigationBar.ButtonScope) -> ImageVector {
  @Composable
  override fun invoke(buttonScope: NavigationBar.ButtonScope): ImageVector = IconPack.ArrowForward
}
