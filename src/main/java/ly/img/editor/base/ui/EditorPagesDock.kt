/*
 * Shows a full-width dock of page buttons that slides up from below while a state is present and
 * slides back down when the state becomes null. The last non-null state is cached and drives the
 * content, so the buttons stay drawn during the exit animation. Each button sends its option's
 * events through onEvent.
 */
package ly.img.editor.base.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import ly.img.editor.core.component.data.EditorIcon
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.theme.surface2
import ly.img.editor.core.ui.IconTextButton
import ly.img.editor.core.ui.utils.Easing as EditorEasing

@Composable
fun EditorPagesDock(modifier: Modifier, state: EditorPagesState?, onEvent: (EditorEvent) -> Unit) {
  // Keeps the last non-null state so the dock content stays visible while it slides out.
  var cachedState by remember { mutableStateOf(state) }
  // A null state is skipped, so the cache keeps the previous options. Because the effect runs
  // after composition, a newly non-null state can lag one frame behind the visibility change.
  LaunchedEffect(state) { if (state != null) cachedState = state }

  // An offset of it is the content's full height, so the dock starts and ends fully below its
  // bounds. It enters over 400 ms and leaves faster, over 150 ms.
  AnimatedVisibility(
    visible = state != null,
    modifier = modifier,
    enter =
      slideInVertically(
        animationSpec = tween(400, easing = EditorEasing.EmphasizedDecelerate),
        initialOffsetY = { it },
      ),
    exit =
      slideOutVertically(
        animationSpec = tween(150, easing = EditorEasing.EmphasizedAccelerate),
        targetOffsetY = { it },
      ),
  ) {
    cachedState?.let {
      Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.surface2,
      ) {
        // The buttons are centered when they fit, and the row scrolls horizontally when they
        // overflow.
        Row(
          modifier =
            Modifier.padding(vertical = 10.dp).horizontalScroll(rememberScrollState(0)),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.Center,
        ) {
          for (option in it.dockOptions) {
            // One click sends every action of the option in list order. An icon without its own
            // tint uses onSurfaceVariant.
            IconTextButton(
              onClick = { for (e in option.actions) onEvent(e) },
              icon = option.icon,
              text = stringResource(option.titleRes),
              enabled = option.enabled,
              tint = option.icon.tint?.invoke() ?: MaterialTheme.colorScheme.onSurfaceVariant,
            )
          }
        }
      }
    }
  }
}
