/*
 * Renders a next-page button in text style: a Material Button with transparent containers, built
 * from lambdas that each receive the same NavigationBar.ButtonScope. Each composition reads the
 * tint and the enabled state. The click handler is wrapped in NextPageOnClick and remembered, and
 * the inner row is delegated to NextPageContent.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

internal class NextPageButton(
  private val tint: (@Composable NavigationBar.ButtonScope.() -> Color)?,
  private val thisRemember: NavigationBar.ButtonScope,
  private val enabled: @Composable NavigationBar.ButtonScope.() -> Boolean,
  private val onClick: (NavigationBar.ButtonScope) -> Unit,
  private val text: (@Composable NavigationBar.ButtonScope.() -> String)?,
  private val vectorIcon: (@Composable NavigationBar.ButtonScope.() -> ImageVector)?,
  private val contentDescription: (@Composable NavigationBar.ButtonScope.() -> String)?,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // Without a tint lambda the content color falls back to the theme's onSurfaceVariant.
    val contentColor = tint?.invoke(thisRemember)
      ?: MaterialTheme.colorScheme.onSurfaceVariant
    // Both container colors are transparent, so the button looks like text. Disabled content keeps
    // the same hue at half its alpha, so 1.0 becomes 0.5 and 0.8 becomes 0.4.
    val colors = ButtonDefaults.textButtonColors(
      containerColor = Color.Transparent,
      contentColor = contentColor,
      disabledContainerColor = Color.Transparent,
      disabledContentColor = contentColor.copy(alpha = contentColor.alpha * 0.5f),
    )
    val tmp1_enabled = enabled(
      thisRemember,
    )
    val tmp4_contentPadding =
      PaddingValues(horizontal = 12.dp)
    // Keyed on onClick and thisRemember, so the wrapper object is rebuilt only when one of them
    // changes and Button gets the same callback across recompositions.
    val tmp5_onClick = remember(onClick, thisRemember) {
      NextPageOnClick(
        onClick = onClick,
        thisRemember = thisRemember,
      )
    }
    // The content lambda runs in the Button's RowScope and hands that scope to NextPageContent.
    Button(
      onClick = tmp5_onClick,
      enabled = tmp1_enabled,
      colors = colors,
      contentPadding = tmp4_contentPadding,
      content = {
        NextPageContent(
          text = text,
          vectorIcon = vectorIcon,
          thisRemember = thisRemember,
          contentDescription = contentDescription,
        ).invoke(this)
      },
    )
  }
}
