/*
 * Renders a composable button body exactly as given, with no added wrapping, layout or state.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

/*************************************************************************************************************************
 *  InspectorBar Buttons
 ************************************************************************************************************************/

@Composable
fun InspectorBarExtLambda1(
    scope: InspectorBar.ButtonScope,
    content: @Composable () -> Unit,
) {
    // The scope argument is never read; content runs whenever this function recomposes.
    content()
}
