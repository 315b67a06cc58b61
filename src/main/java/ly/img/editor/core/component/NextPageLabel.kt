/*
 * Supplies the default next-page label from a localized string resource and does not read the
 * button scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.core.R

internal data object NextPageLabel : @Composable (NavigationBar.ButtonScope) -> String {
  @Composable
  override fun invoke(buttonScope: NavigationBar.ButtonScope): String = stringResource(R.string.ly_img_editor_next)
}
