/*
 * Fills a navigation bar builder with two aligned groups and no centered group:
 * rememberCloseEditor alone at the start, then rememberUndo, rememberRedo and rememberExport at
 * the end.
 */
package ly.img.editor.core.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment

internal object RememberForVideoLambda4 {
    /**
     * Each item is registered on remember as a lambda.
     */
    operator fun invoke(remember: EditorComponent.ListBuilder.Scope.New<NavigationBar.Item<*>, Alignment.Horizontal, Arrangement.Horizontal>) {
        remember.aligned(
            Alignment.Start
        ) {
            remember.add { NavigationBar.Button.rememberCloseEditor() }
        }
        remember.aligned(Alignment.End) {
            remember.add { NavigationBar.Button.rememberUndo() }
            remember.add { NavigationBar.Button.rememberRedo() }
            remember.add { NavigationBar.Button.rememberExport() }
        }
    }
}
