/*
 * Reports a measured size to the view model as a bottom inset plus current timeline visibility and
 * expansion.
 */
package ly.img.editor.base.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class UpdateBottomInset(
    private val viewModel: EditorUiViewModel,
    private val oneDpInPx: Float,
    private val hideTimelineState: MutableState<Boolean>,
    private val timelineExpandedState: MutableState<Boolean>,
) : (IntSize) -> Unit {
    override fun invoke(size: IntSize) {
        // Pixel height over pixels per dp gives dp: 300 px at 2.5 yields 120.
        viewModel.send(
            Event.OnUpdateBottomInset(
                bottomInset = size.height / oneDpInPx,
                timelineActive = !hideTimelineState.value,
                timelineExpanded = timelineExpandedState.value,
            ),
        )
    }
}
