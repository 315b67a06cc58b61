/*
 * Holds seven shared Compose lambda singletons for the inspector bar. Each one is built once by
 * composableLambdaInstance from a fixed integer key, the flag false and a separate function
 * object. Six of them are cast to concrete Function2 or Function4 types that take an
 * InspectorBar.Scope or InspectorBar.ButtonScope plus a composable content block, so callers can
 * invoke them directly. The file-wide suppression covers those unchecked casts.
 */
@file:Suppress("UNCHECKED_CAST")

package ly.img.editor.core.component

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsInspectorBarKt {
    /**
     * Left as a star-projected Function4 with no cast, so a caller must cast it before invoking it
     * with typed arguments.
     */
    internal var lambda_1: Function4<*, *, *, *, *> =
        composableLambdaInstance(-551878350, false, ComposableSingletonsInspectorBarKt1)

    internal var lambda_2: Function4<InspectorBar.ButtonScope, Function2<Composer, Int, Unit>, Composer, Int, Unit> =
        composableLambdaInstance(-1052798436, false, ComposableSingletonsInspectorBarKt2)
            as Function4<InspectorBar.ButtonScope, Function2<Composer, Int, Unit>, Composer, Int, Unit>

    internal var lambda_3: Function4<InspectorBar.ButtonScope, Function2<Composer, Int, Unit>, Composer, Int, Unit> =
        composableLambdaInstance(-934757585, false, ComposableSingletonsInspectorBarKt3)
            as Function4<InspectorBar.ButtonScope, Function2<Composer, Int, Unit>, Composer, Int, Unit>

    internal var lambda_4: Function4<InspectorBar.Scope, Function2<Composer, Int, Unit>, Composer, Int, Unit> =
        composableLambdaInstance(1529251422, false, ComposableSingletonsInspectorBarKt4)
            as Function4<InspectorBar.Scope, Function2<Composer, Int, Unit>, Composer, Int, Unit>

    /**
     * The only lambda here without a scope or content argument; it takes just the Composer and the
     * change flags.
     */
    internal var lambda_5: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-1236550141, false, ComposableSingletonsInspectorBarKt5)
            as Function2<Composer, Int, Unit>

    internal var lambda_6: Function4<InspectorBar.Scope, Function2<Composer, Int, Unit>, Composer, Int, Unit> =
        composableLambdaInstance(805939734, false, ComposableSingletonsInspectorBarKt6)
            as Function4<InspectorBar.Scope, Function2<Composer, Int, Unit>, Composer, Int, Unit>

    internal var lambda_7: Function4<InspectorBar.Scope, Function2<Composer, Int, Unit>, Composer, Int, Unit> =
        composableLambdaInstance(685369859, false, ComposableSingletonsInspectorBarKt7)
            as Function4<InspectorBar.Scope, Function2<Composer, Int, Unit>, Composer, Int, Unit>
}
