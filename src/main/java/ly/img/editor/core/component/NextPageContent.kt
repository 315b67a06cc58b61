/*
 * Lays out the button's inner content as a vertically centered row: an optional label, then an
 * optional icon. Every value comes from invoking the supplied lambdas with the shared thisRemember
 * scope.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

internal class NextPageContent(
  private val text: (@Composable NavigationBar.ButtonScope.() -> String)?,
  private val vectorIcon: (@Composable NavigationBar.ButtonScope.() -> ImageVector)?,
  private val thisRemember: NavigationBar.ButtonScope,
  private val contentDescription: (@Composable NavigationBar.ButtonScope.() -> String)?,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    Row(
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // When text is null no label is emitted, so the button can show only an icon.
      text?.let {
        Text(
          text = it(thisRemember),
          style = MaterialTheme.typography.labelLarge,
        )
      }

      // The icon is skipped when vectorIcon is null. Its content description may still be null
      // when an icon is shown, and the 4 dp start padding spaces it from a label placed before it.
      vectorIcon?.let {
        Icon(
          imageVector = it(thisRemember),
          contentDescription = contentDescription?.invoke(thisRemember),
          modifier = Modifier.padding(start = 4.dp),
        )
      }
    }
  }
}
