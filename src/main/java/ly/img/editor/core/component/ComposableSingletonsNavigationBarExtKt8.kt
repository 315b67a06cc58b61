/*
 * Renders the supplied navigation bar content as is, with no wrapper, modifier or styling.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal val ComposableSingletonsNavigationBarExtKt8:
    @Composable NavigationBar.Scope.(@Composable () -> Unit) -> Unit =
    @Composable { content ->
        content()
    }
