/*
 * Invokes the given content block for a NavigationBar.ButtonScope unchanged, letting Compose skip
 * it when its inputs are reported unchanged; the scope parameter is not used.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

internal object ComposableSingletonsNavigationBarExtKt12 :
    Lambda<Unit>(4),
    Function4<NavigationBar.ButtonScope, Function2<Composer, Int, Unit>, Composer, Int, Unit> {
    override fun invoke(
        scope: NavigationBar.ButtonScope,
        content: Function2<Composer, Int, Unit>,
        composer: Composer,
        changed: Int,
    ) {
        // content later receives dirty shr 3 and 0xE, which moves content's bits 4 to 6 down into
        // the first-argument slot; for example, dirty 0x20 becomes 0x4.
        var dirty = changed
        if (dirty and 0x70 == 0) {
            dirty = dirty or if (composer.changedInstance(content)) 0x20 else 0x10
        }
        if (dirty and 0x2D1 != 0x90 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-38005290, dirty, -1,
                    "ly.img.editor.core.component.ComposableSingletons\$NavigationBarExtKt.lambda-8.<anonymous> (NavigationBarExt.kt:815)")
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
