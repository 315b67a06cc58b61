/*
 * Renders the given content as is, adding no layout or styling.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

@Composable
internal fun InspectorBar.Scope.composableSingletonsInspectorBar7(content: @Composable () -> Unit) {
    content()
}
