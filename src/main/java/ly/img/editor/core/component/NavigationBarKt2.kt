/*
 * Pass-through decorator for a ButtonScope that only invokes the given content and adds no layout
 * of its own.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal val lambda2:
        @Composable
        NavigationBar.ButtonScope.(@Composable () -> Unit) -> Unit = {
    it()
}
