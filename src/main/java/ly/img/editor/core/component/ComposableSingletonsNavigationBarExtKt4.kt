/*
 * Passes a navigation bar button's content through unchanged, with no layout, styling or state.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal val ComposableSingletonsNavigationBarExtKt4:
    @Composable NavigationBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable { content ->
        content()
    }
