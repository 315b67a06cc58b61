/*
 * Decorator lambda that renders the received button content and adds nothing else.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

val `lambda-12`: @Composable InspectorBar.ButtonScope.(@Composable () -> Unit) -> Unit = { content ->
    content()
}
