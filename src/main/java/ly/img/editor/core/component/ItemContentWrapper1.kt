/*
 * Adapts scoped button content into a parameterless composable by binding it to the scope captured
 * at construction.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal class ItemContentWrapper1(
    private val content: @Composable NavigationBar.ButtonScope.() -> Unit,
    private val scope: NavigationBar.ButtonScope,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        content(scope)
    }
}
