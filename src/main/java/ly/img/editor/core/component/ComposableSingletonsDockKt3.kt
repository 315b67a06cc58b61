package ly.img.editor.core.component

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Renders the content and hands on the change bits of the content parameter.
internal val ComposableSingletonsDockKt3 = composableLambdaInstance(
    -1702182769,
    false,
    { _: Dock.ButtonScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
        content(composer, changed shr 3 and 0xe)
    },
) as (Dock.ButtonScope, (Composer, Int) -> Unit, Composer, Int) -> Unit
