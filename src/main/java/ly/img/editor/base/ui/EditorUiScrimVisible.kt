package ly.img.editor.base.ui

import ly.img.editor.compose.bottomsheet.ModalBottomSheetState

/**
 * Reads isVisible on every call, so callers always get the current state.
 */
internal class EditorUiScrimVisible(
    private val scrimBottomSheetState: ModalBottomSheetState,
) : () -> Boolean {
    override fun invoke(): Boolean = scrimBottomSheetState.isVisible
}
