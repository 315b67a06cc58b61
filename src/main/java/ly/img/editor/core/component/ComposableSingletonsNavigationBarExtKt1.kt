/*
 * Passes a composable content block through unchanged for a NavigationBar.Scope, and renders it
 * only when Compose cannot skip the call; the scope argument is never read.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal object ComposableSingletonsNavigationBarExtKt1 :
    Lambda<Unit>(4),
    Function4<NavigationBar.Scope, Function2<Composer, Int, Unit>, Composer, Int, Unit> {
    override fun invoke(
        scope: NavigationBar.Scope,
        content: Function2<Composer, Int, Unit>,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        // When content's change bits were left at zero, sets 0x20 for a new instance or 0x10 for
        // the same one.
        if (dirty and 0x70 == 0) {
            dirty = dirty or if (composer.changedInstance(content)) 0x20 else 0x10
        }
        // Example: changed 0x80 with the same content gives dirty 0x90, which matches, so the call
        // is skipped while the composer is skipping.
        if (dirty and 0x2D1 != 0x90 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-323348121, dirty, -1,
                    "ly.img.editor.core.component.ComposableSingletons\$NavigationBarExtKt.lambda-1.<anonymous> (NavigationBarExt.kt:130)")
            }
            (content)(composer, dirty shr 3 and 0xE)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
