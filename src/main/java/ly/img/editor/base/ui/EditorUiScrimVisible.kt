/*
 * Wraps the scrim sheet state as a function that reports its current visibility on each call.
 */
package ly.img.editor.base.ui

import androidx.compose.material.ModalBottomSheetState

internal class EditorUiScrimVisible(
    private val scrimBottomSheetState: ModalBottomSheetState,
) : () -> Boolean {
    override fun invoke(): Boolean = scrimBottomSheetState.isVisible
}
