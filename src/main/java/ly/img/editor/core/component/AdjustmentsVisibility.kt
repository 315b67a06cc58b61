/*
 * Decides whether the adjustments button is shown by checking the current selection's kind, its
 * fill type and the engine's scope rules. The result is computed once per button scope.
 */
package ly.img.editor.core.component

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ly.img.engine.FillType

internal object AdjustmentsVisibility : @Composable (InspectorBar.ButtonScope) -> Boolean {
    @Composable
    override fun invoke(buttonScope: InspectorBar.ButtonScope): Boolean {
        return with(buttonScope) {
            // The result is cached per scope object and recomputed only when a different scope
            // instance is passed in.
            remember(buttonScope) {
                // All three checks must pass: the selection is not any kind of sticker, its fill
                // is image or video, and the engine allows the "appearance/adjustments" scope on
                // that block.
                editorContext.selection.isNotAnyKindOfSticker() &&
                        (editorContext.selection.fillType == FillType.Image ||
                                editorContext.selection.fillType == FillType.Video) &&
                        editorContext.engine.block.isAllowedByScope(
                            editorContext.selection.designBlock, "appearance/adjustments")
            }
        }
    }
}
