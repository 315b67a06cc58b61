/*
 * Pass-through decorator for a ButtonScope that only invokes the given content, the same as
 * lambda2.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal val lambda3:
        @Composable
        NavigationBar.ButtonScope.(@Composable () -> Unit) -> Unit = {
    it()
}
