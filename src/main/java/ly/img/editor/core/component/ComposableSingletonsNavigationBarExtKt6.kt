/*
 * Invokes the given content directly in the navigation bar scope, with no wrapper or styling.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal val ComposableSingletonsNavigationBarExtKt6:
    @Composable NavigationBar.Scope.(@Composable () -> Unit) -> Unit =
    @Composable { content ->
        content()
    }
