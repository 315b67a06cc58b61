/*
 * Renders a composable content block inside a NavigationBar.ButtonScope without adding anything
 * around it, and reuses the previous output when Compose may skip the call; the scope is not read.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal object ComposableSingletonsNavigationBarExtKt10 :
    Lambda<Unit>(4),
    Function4<NavigationBar.ButtonScope, Function2<Composer, Int, Unit>, Composer, Int, Unit> {
    override fun invoke(
        scope: NavigationBar.ButtonScope,
        content: Function2<Composer, Int, Unit>,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        if (dirty and 0x70 == 0) {
            dirty = dirty or if (composer.changedInstance(content)) 0x20 else 0x10
        }
        // Skips only when dirty masked by 0x2D1 equals 0x90 and the composer is skipping. With
        // changed 0 the masked value is 0x10 or 0, never 0x90, so the body runs.
        if (dirty and 0x2D1 != 0x90 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-2012147359, dirty, -1,
                    "ly.img.editor.core.component.ComposableSingletons\$NavigationBarExtKt.lambda-6.<anonymous> (NavigationBarExt.kt:646)")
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
