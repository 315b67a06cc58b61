/*
 * Wraps a navigation bar item as a parameterless composable that renders it through
 * EditorComponent.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal class NavigationBarItemContent(
    private val item: NavigationBar.Item<*>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = EditorComponent(item)
}
