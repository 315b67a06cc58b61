/*
 * Supplies a composable enabled check that returns true for any button scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import ly.img.editor.core.component.CanvasMenu.ButtonScope

internal object CanvasMenuButtonCompanionAlwaysEnabled1 {
    @Composable
    operator fun invoke(buttonScope: ButtonScope) = true
}
