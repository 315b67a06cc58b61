/*
 * Pass-through decorator for an ItemScope that only invokes the given content and adds no layout
 * of its own.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal val lambda1:
        @Composable
        NavigationBar.ItemScope.(@Composable () -> Unit) -> Unit = {
    it()
}
