/*
 * Holds button content together with the scope it was bound to, and runs that content inside that
 * scope on each invocation.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.component.CanvasMenu.ButtonScope

internal class CanvasMenuButtonItemContent11(
    private val content: @Composable ButtonScope.() -> Unit,
    private val scope: ButtonScope,
) {

    @Composable
    operator fun invoke() {
        scope.content()
    }
}
