/*
 * Binds scoped button content to the scope captured at construction, giving a parameterless
 * composable that behaves like ItemContentWrapper1.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal class ItemContentWrapper2(
    private val content: @Composable NavigationBar.ButtonScope.() -> Unit,
    private val scope: NavigationBar.ButtonScope,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        content(scope)
    }
}
