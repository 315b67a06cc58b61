/*
 * Button enabled predicate that returns true whatever scope it receives.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable

internal object AlwaysEnabled : @Composable (NavigationBar.ButtonScope) -> Boolean {
    @Composable
    override fun invoke(scope: NavigationBar.ButtonScope) = true
}
