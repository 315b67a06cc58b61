/*
 * Holds twenty composable lambdas of one shape in a single object, so each is built once, when the
 * object is first used, and then shared by every caller. Each takes a dock scope, which it
 * ignores, and a content lambda. It calls that content with the composer and a change mask cut
 * down to the content's own slot. Fields one to three take Dock.Scope and the rest take
 * Dock.ButtonScope. None of them captures anything, so they share no state and need no call order.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Each lambda renders its content and hands on the change bits of the content parameter.
@Suppress("ObjectPropertyName")
internal object ComposableSingletonsDockExt {
    /**
     * The first argument is the key Compose uses for this lambda's group, and false marks the
     * lambda as not tracked, which fits because the block reads no outer state. In the change mask
     * each parameter gets three bits above a reserved low bit, so the scope sits in bits 1 to 3
     * and the content in bits 4 to 6. Shifting right by 3 moves the content's bits down to 1 to 3,
     * and masking with 0xe (binary 1110) clears bit 0 and everything above bit 3. For a mask of 50
     * (binary 110010), 50 shr 3 is 6, and 6 and 14 stays 6.
     */
    internal var lambda_1 = composableLambdaInstance(
        1368579155,
        false,
        { _: Dock.Scope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.Scope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    /**
     * A mask of 11 (binary 1011) holds only the reserved bit and scope bits. Then 11 shr 3 is 1,
     * and 1 and 14 is 0, so the content receives no change information.
     */
    internal var lambda_2 = composableLambdaInstance(
        -2048811043,
        false,
        { _: Dock.Scope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.Scope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    /**
     * The cast to a plain function type lets callers invoke the field directly with a scope,
     * content, composer and mask. It relies on the block's parameter types matching the types
     * named in the cast.
     */
    internal var lambda_3 = composableLambdaInstance(
        1223475366,
        false,
        { _: Dock.Scope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.Scope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    /**
     * From here on the first parameter is Dock.ButtonScope instead of Dock.Scope. The body and the
     * bit shift stay the same, so only the ignored scope type differs.
     */
    internal var lambda_4 = composableLambdaInstance(
        -1376565028,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_5 = composableLambdaInstance(
        1929060912,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_6 = composableLambdaInstance(
        -1067795461,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_7 = composableLambdaInstance(
        381719398,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_8 = composableLambdaInstance(
        1470855233,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_9 = composableLambdaInstance(
        830499869,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    /**
     * Like every field here, this one is a var, so it can be reassigned. Doing so changes what
     * every later reader of the object receives, since the object holds only one instance of each.
     */
    internal var lambda_10 = composableLambdaInstance(
        -971668142,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_11 = composableLambdaInstance(
        1945981302,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_12 = composableLambdaInstance(
        -568372485,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_13 = composableLambdaInstance(
        1602146110,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_14 = composableLambdaInstance(
        2141807213,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_15 = composableLambdaInstance(
        -848777453,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_16 = composableLambdaInstance(
        284494142,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_17 = composableLambdaInstance(
        -1794706622,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_18 = composableLambdaInstance(
        -1931060389,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    internal var lambda_19 = composableLambdaInstance(
        35959921,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit

    /**
     * This is the last of the seventeen Dock.ButtonScope fields, lambda_4 through lambda_20, and
     * all of them have identical bodies. Because the content's change bits keep their meaning
     * after the shift, a content lambda that reads its own slot sees what its caller recorded.
     */
    internal var lambda_20 = composableLambdaInstance(
        2122799258,
        false,
        { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
            content(composer, changed shr 3 and 0xe)
        },
    ) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit
}
