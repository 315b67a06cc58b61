/*
 * Ends a trailing trim drag and reports the resulting width, converted to seconds, as a duration
 * update.
 */
package ly.img.editor.base.timeline.clip

import androidx.compose.runtime.MutableState
import ly.img.editor.base.timeline.clip.trim.ClipDragType
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.base.timeline.state.TimelineZoomState
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.base.ui.Event

internal class TrailingDragEnd(
    private val trailingTrimHandleOvershoot: MutableState<Float>,
    private val onEvent: (Event) -> Unit,
    private val zoomState: TimelineZoomState,
    private val timelineState: TimelineState,
    private val clipDragType: MutableState<ClipDragType?>,
    private val playerWasPlayingBeforeDragStart: MutableState<Boolean>,
    private val width: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        // The overshoot is cleared so that the next drag starts with the width free to move in
        // TrailingDragChange.
        trailingTrimHandleOvershoot.value = 0f
        ClipViewDragHandlers.onDragEnd(timelineState, clipDragType, playerWasPlayingBeforeDragStart)
        // The width read here is whatever TrailingDragChange last set, so it already lies within
        // the clamped bounds.
        onEvent(BlockEvent.OnUpdateDuration(zoomState.toSeconds(clipWidth(width)), null))
    }
}
