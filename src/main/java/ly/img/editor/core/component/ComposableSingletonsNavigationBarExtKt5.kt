/*
 * Renders a navigation bar button's content as is, adding no wrapper, styling or state.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal val ComposableSingletonsNavigationBarExtKt5:
    @Composable NavigationBar.ButtonScope.(@Composable () -> Unit) -> Unit =
    @Composable { content ->
        content()
    }
