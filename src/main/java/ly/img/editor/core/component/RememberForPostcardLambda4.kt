/*
 * Fills a navigation bar builder with three aligned groups of items: rememberUndo and rememberRedo
 * at the start, rememberBackPage and rememberForwardPage centered, and rememberClearAll and
 * rememberExport at the end.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

internal object RememberForPostcardLambda4 {
    /**
     * Items are passed as lambdas for the builder to invoke; this function returns nothing and
     * only registers them on remember.
     */
    operator fun invoke(remember: EditorComponent.ListBuilder.Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>) {

        remember.aligned(Alignment.Start) {
            remember.add { NavigationBar.Button.rememberUndo() }
            remember.add { NavigationBar.Button.rememberRedo() }
        }
        remember.aligned(
            Alignment.CenterHorizontally
        ) {
            remember.add { NavigationBar.Button.rememberBackPage() }
            remember.add { NavigationBar.Button.rememberForwardPage() }
        }
        remember.aligned(Alignment.End) {
            remember.add { NavigationBar.Button.rememberClearAll() }
            remember.add { NavigationBar.Button.rememberExport() }
        }

    }
}
