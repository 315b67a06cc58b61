/*
 * Composes the supplied content with no added layout, state or scope use.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

@Composable
fun InspectorBarExtLambda17(
    scope: InspectorBar.ButtonScope,
    content: @Composable () -> Unit,
) {
    content()
}
