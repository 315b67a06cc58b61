package ly.img.editor.core.component

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

// Renders the content and hands on the change bits of the content parameter.
internal val ComposableSingletonsDockKt1 = composableLambdaInstance(
    1983343762,
    false,
    { _: Dock.ItemScope, content: (Composer, Int) -> Unit, composer: Composer, changed: Int ->
        content(composer, changed shr 3 and 0xe)
    },
) as (Dock.ItemScope, (Composer, Int) -> Unit, Composer, Int) -> Unit
