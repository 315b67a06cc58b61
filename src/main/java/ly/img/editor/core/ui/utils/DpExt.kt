/*
 * Converts between Dp and pixels with the current composition's density; inside each with block
 * the call resolves to the Density member, not to itself.
 */
package ly.img.editor.core.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

@Composable
fun Dp.toPx(): Float {
    return with(LocalDensity.current) {
        toPx()
    }
}

@Composable
fun Dp.roundToPx(): Int {
    return with(LocalDensity.current) {
        roundToPx()
    }
}

@Composable
fun Float.toDp(): Dp {
    return with(LocalDensity.current) {
        toDp()
    }
}
