/*
 * Adapts wrapped content into a three-argument composable function. It passes the scope and
 * composer through and derives the change flags from the stored dirty value rather than from the
 * caller's.
 */
package ly.img.editor.core.component

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Passes the AnimatedVisibility scope on to the wrapped content.
internal class EditorComponentLambda11(
  private val `content`: Function3<AnimatedVisibilityScope, Composer, Int, Unit>,
  private val dirty: Int,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
  override fun invoke(scope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
    if (isTraceInProgress()) {
      traceEventStart(-1757942392, changed, -1,
          "ly.img.editor.core.component.ComposableSingletons\$EditorComponentKt.lambda-1.<anonymous>.<anonymous> (EditorComponent.kt:503)")
    }
    // The incoming changed value only feeds tracing. For example, a dirty value of 0x1C00 shifts
    // to 0x70, masks to 0x70, and with bit 8 set becomes 0x78.
    content.invoke(scope, composer, dirty shr 6 and 0x70 or 8)
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
