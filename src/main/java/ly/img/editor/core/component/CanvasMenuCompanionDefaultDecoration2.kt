/*
 * Wraps a composable content lambda so it can be invoked as a function object.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

class CanvasMenuCompanionDefaultDecoration2(
    private val content: @Composable () -> Unit,
) {
    @Composable
    operator fun invoke() {
        content()
    }
}
