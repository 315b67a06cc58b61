/*
 * Holds the dock's shared composable lambdas, each created once with this object and reused by
 * every caller. Three are built with composableLambdaInstance from separately defined function
 * objects. The other three take a content slot: two wrap it in a bar, and one calls it unwrapped.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ly.img.editor.core.theme.surface1

internal object `ComposableSingletons$DockKt` {
  /**
   * This one is typed only as a four-argument function with star projections, so a caller must
   * cast it before invoking it.
   */
  internal val lambda_1: Function4<*, *, *, *, *> =
      composableLambdaInstance(1983343762, false, `ComposableSingletons$DockKt$1`)

  internal val lambda_2: @Composable Dock.ButtonScope.(@Composable () -> Unit) -> Unit =
      composableLambdaInstance(-119598724, false, `ComposableSingletons$DockKt$2`) as
          @Composable Dock.ButtonScope.(@Composable () -> Unit) -> Unit

  internal val lambda_3: @Composable Dock.ButtonScope.(@Composable () -> Unit) -> Unit =
      composableLambdaInstance(-1702182769, false, `ComposableSingletons$DockKt$3`) as
          @Composable Dock.ButtonScope.(@Composable () -> Unit) -> Unit

  /**
   * Draws the slot in a full-width bar at 0.95 alpha. Background comes before padding in the
   * modifier chain, so the color also fills the 10 dp above and below the content.
   */
  internal val lambda_4: @Composable Dock.Scope.(@Composable () -> Unit) -> Unit =
      @Composable { it: @Composable () -> Unit ->
    Box(
      modifier = Modifier.fillMaxWidth().background(color =
          MaterialTheme.colorScheme.surface1.copy(alpha = 0.95f)).padding(PaddingValues(vertical = 10.dp)),
      contentAlignment = Alignment.TopStart
    ) {
      it()
    }
  }

  /**
   * Builds the same bar as lambda_4, but as a separate instance.
   */
  internal val lambda_5: @Composable Dock.Scope.(@Composable () -> Unit) -> Unit =
      @Composable { it: @Composable () -> Unit ->
    Box(
      modifier = Modifier.fillMaxWidth().background(color =
          MaterialTheme.colorScheme.surface1.copy(alpha = 0.95f)).padding(PaddingValues(vertical = 10.dp)),
      contentAlignment = Alignment.TopStart
    ) {
      it()
    }
  }

  /**
   * Calls the slot directly, with no background or padding.
   */
  internal val lambda_6: @Composable Dock.Scope.(@Composable () -> Unit) -> Unit =
      @Composable { it: @Composable () -> Unit -> it() }
}
