/*
 * Attaches horizontal drag handling to a clip's leading edge, delegating drag start, each drag
 * step and drag end to LeadingDragStart, LeadingDragChange and LeadingDragEnd. These handlers
 * share the offset, drag-type and was-playing states passed in, so each callback sees the others'
 * writes. A cancelled drag does not go through LeadingDragEnd and never calls onEvent here;
 * instead it snaps the offset back to the clip's stored time offset in pixels and runs the common
 * drag-end handling.
 */
package ly.img.editor.base.timeline.clip

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import ly.img.editor.base.timeline.clip.trim.ClipDragType
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.base.timeline.state.TimelineZoomState
import ly.img.editor.base.ui.Event

/**
 * Suspends at a dragGesture and perpetually listens for a dragging gesture event.
 */
internal class ClipViewLeadingDragGesture(
    private val clip: Clip,
    private val timelineState: TimelineState,
    private val clipDragType: MutableState<ClipDragType?>,
    private val playerWasPlayingBeforeDragStart: MutableState<Boolean>,
    private val onEvent: (Event) -> Unit,
    private val zoomState: TimelineZoomState,
    private val offset: MutableState<Float>,
) : suspend (PointerInputScope) -> Unit {

    /**
     * detectHorizontalDragGestures keeps listening in a loop, so this call suspends until its
     * coroutine is cancelled.
     */
    override suspend fun invoke(it: PointerInputScope) {
        // Clips in the background track get no leading-edge handler, and invoke returns at once.
        if (!clip.isInBackgroundTrack) {
            it.detectHorizontalDragGestures(
                onDragStart = LeadingDragStart(timelineState, clipDragType, playerWasPlayingBeforeDragStart),
                onDragCancel = {
                    offset.value = zoomState.toPx(clip.timeOffset)
                    ClipViewDragHandlers.onDragEnd(timelineState, clipDragType, playerWasPlayingBeforeDragStart)
                },
                onDragEnd = LeadingDragEnd(
                    onEvent,
                    zoomState,
                    timelineState,
                    clipDragType,
                    playerWasPlayingBeforeDragStart,
                    offset
                ),
                onHorizontalDrag = LeadingDragChange(offset),
            )
        }
    }
}
