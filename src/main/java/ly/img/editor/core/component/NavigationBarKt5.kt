/*
 * Pass-through decorator for a Scope that only invokes the given content and adds no layout of its
 * own.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal val lambda5:
        @Composable
        NavigationBar.Scope.(@Composable () -> Unit) -> Unit = {
    it()
}
