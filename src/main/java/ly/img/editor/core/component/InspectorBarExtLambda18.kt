/*
 * Passes through to the button content; the scope argument is never read.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

@Composable
fun InspectorBarExtLambda18(
    scope: InspectorBar.ButtonScope,
    content: @Composable () -> Unit,
) {
    content()
}
