/*
 * Invokes navigation bar content directly in its scope, adding no layout, styling or state.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal val ComposableSingletonsNavigationBarExtKt9:
    @Composable NavigationBar.Scope.(@Composable () -> Unit) -> Unit =
    @Composable { content ->
        content()
    }
