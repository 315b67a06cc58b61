/*
 * Renders a button that shows an icon, optionally stacked above a label. The slot-based overload
 * draws a plain icon button when there is no text, and otherwise a Button with text-button colors
 * that centers the icon and text in a column. The EditorIcon/String overload turns its arguments
 * into those slots and delegates to the first. Tint sets the content color on both paths and is
 * dimmed when the button is disabled.
 */
package ly.img.editor.core.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import ly.img.editor.core.component.data.EditorIcon

@Composable
fun IconTextButton(
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  icon: @Composable (() -> Unit)? = null,
  text: @Composable (() -> Unit)? = null,
  enabled: Boolean = true,
  contentPadding: PaddingValues = PaddingValues(
    horizontal = 4.dp,
    vertical = 10.dp
  ),
  tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
  // With no text, an IconButton is used and contentPadding is applied as outer padding on the
  // modifier, because IconButton takes no padding parameter.
  if(text == null){
    IconButton(
      onClick = onClick,
      modifier = modifier.padding(contentPadding),
      enabled = enabled,
      colors = IconButtonDefaults.iconButtonColors(
        contentColor = tint,
        disabledContentColor = tint.copy(alpha = tint.alpha * 0.38f)
      )
    ) {
      icon?.invoke()
    }
  }else{
    // Here contentPadding goes inside the Button, and disabled content uses half the tint's alpha:
    // an opaque tint drops to 0.5, against 0.38 in the icon-only branch.
    Button(
      onClick = onClick,
      modifier = modifier,
      enabled = enabled,
      colors = ButtonDefaults.textButtonColors(
        contentColor = tint,
        disabledContentColor = tint.copy(alpha = tint.alpha * 0.5f),
      ),
      contentPadding = contentPadding
    ) {
      Column(
        modifier = Modifier.padding(horizontal = 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
      ) {
        icon?.invoke()
        // Inside this else branch text is known to be non-null, so it is called directly.
        text()
      }
    }
  }
}

@Composable
fun IconTextButton(
  onClick: () -> Unit,
  modifier: Modifier = Modifier,
  icon: EditorIcon? = null,
  text: String? = null,
  enabled: Boolean = true,
  contentPadding: PaddingValues = PaddingValues(
    horizontal = 4.dp,
    vertical = 10.dp
  ),
  tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
  // Each non-null argument is wrapped in a lambda, with explicit type arguments on let so the
  // lambda is typed as @Composable. A null stays null, which is how the slot overload chooses its
  // branch.
  IconTextButton(
    onClick = onClick,
    modifier = modifier,
    icon = icon?.let<EditorIcon, @Composable () -> Unit> { { EditorIcon(it) } },
    text = text?.let<String, @Composable () -> Unit> { {
      // The 4.dp top padding keeps the label apart from the icon above it.
      Text(
        text = text,
        modifier = Modifier.padding(top  = 4.dp),
        style = MaterialTheme.typography.labelSmall,
      )
    } },
    enabled = enabled,
    contentPadding = contentPadding,
    tint = tint
  )
}
