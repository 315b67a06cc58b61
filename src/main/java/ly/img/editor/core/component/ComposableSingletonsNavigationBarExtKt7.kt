/*
 * Passes navigation bar content through unchanged, adding no layout, styling or state reads.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal val ComposableSingletonsNavigationBarExtKt7:
    @Composable NavigationBar.Scope.(@Composable () -> Unit) -> Unit =
    @Composable { content ->
        content()
    }
