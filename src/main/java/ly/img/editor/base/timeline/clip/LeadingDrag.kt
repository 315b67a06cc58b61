/*
 * Three callables make up the leading-trim gesture of a selected clip. Start sets the drag type
 * and pauses playback, change adds each drag step to a shared pixel offset, and end turns that
 * offset into time and sends one trim event. They share the offset, clipDragType and playing-flag
 * states, so they must run in that order.
 */
package ly.img.editor.base.timeline.clip

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import ly.img.editor.base.timeline.clip.trim.ClipDragType
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.base.timeline.state.TimelineZoomState
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.base.ui.Event

internal class LeadingDragStart(
    private val timelineState: TimelineState,
    private val clipDragType: MutableState<ClipDragType?>,
    private val playerWasPlayingBeforeDragStart: MutableState<Boolean>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        ClipViewDragHandlers.onDragStart(
            timelineState,
            clipDragType,
            playerWasPlayingBeforeDragStart,
            ClipDragType.Leading,
        )
    }
}

/**
 * Commits the leading trim of the selected clip: its start moves to the dragged [offset], and its
 * footage and duration follow, so that its end stays where it was.
 */
internal class LeadingDragEnd(
    private val onEvent: (Event) -> Unit,
    private val zoomState: TimelineZoomState,
    private val timelineState: TimelineState,
    private val clipDragType: MutableState<ClipDragType?>,
    private val playerWasPlayingBeforeDragStart: MutableState<Boolean>,
    private val offset: MutableState<Float>,
) : () -> Unit {
    override fun invoke() {
        ClipViewDragHandlers.onDragEnd(timelineState, clipDragType, playerWasPlayingBeforeDragStart)
        // With nothing selected, drag end still resets the drag state and resumes playback but
        // sends no event.
        val clip = timelineState.selectedClip ?: return
        val newTimeOffset = zoomState.toSeconds(offset.value)
        // For example, a clip at 4s lasting 6s with a 1s trim, dragged to 5s, gives a delta of 1s:
        // trim 2s, offset 5s, duration 5s, so its end stays at 10s.
        val delta = newTimeOffset - clip.timeOffset
        onEvent(
            BlockEvent.OnUpdateTrim(
                clip = clip,
                trimOffset = clip.trimOffset + delta,
                timeOffset = newTimeOffset,
                duration = clip.duration - delta,
            ),
        )
    }
}

internal class LeadingDragChange(
    private val offset: MutableState<Float>,
) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        // Consumed so no other gesture handler acts on the same movement.
        change.consume()
        offset.value += dragAmount
    }
}
