/*
 * Attaches trailing-edge drag handling that trims a clip's end by changing its width in pixels.
 * The width bounds are computed once per invoke and handed to TrailingDragChange, which updates
 * the width, duration text, icon style and overshoot on each step. TrailingDragEnd then turns the
 * final width into a duration event. Cancelling the drag clears the overshoot, restores the width
 * from the clip's current duration and runs the common drag-end handling without raising an event.
 */
package ly.img.editor.base.timeline.clip

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import ly.img.editor.base.timeline.clip.trim.ClipDragType
import ly.img.editor.base.timeline.clip.trim.IconStyle
import ly.img.editor.base.timeline.state.TimelineConfiguration
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.base.timeline.state.TimelineZoomState
import ly.img.editor.base.ui.Event

/**
 * Suspends at a dragGesture and perpetually listens for a dragging gesture event.
 */
internal class ClipViewTrailingDragGesture(
    private val clip: Clip,
    private val zoomState: TimelineZoomState,
    private val timelineState: TimelineState,
    private val clipDragType: MutableState<ClipDragType?>,
    private val playerWasPlayingBeforeDragStart: MutableState<Boolean>,
    private val trailingTrimHandleOvershoot: MutableState<Float>,
    private val onEvent: (Event) -> Unit,
    private val width: MutableState<Float>,
    private val clipDurationText: MutableState<String>,
    private val trailingTrimIconStyle: MutableState<IconStyle>,
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(it: PointerInputScope) {
        // No handler is installed until the clip has loaded, because the bounds below read its
        // duration, trim offset and footage duration.
        if (!clip.hasLoaded) return

        // The floor is the smaller of the current duration and the configured minimum, so a clip
        // that is already short is not forced to grow; with duration 0.5 and minimum 1, the floor
        // is toPx(0.5).
        val minWidth = zoomState.toPx(minOf(clip.duration, TimelineConfiguration.minClipDuration))
        // The ceiling is the footage left after the trim offset: footage 10 with offset 3 gives
        // toPx(7). If footageDuration is null, there is no upper bound.
        val maxWidth = clip.footageDuration?.let { zoomState.toPx(it - clip.trimOffset) }
            ?: Float.POSITIVE_INFINITY
        // minWidth and maxWidth stay fixed for this whole gesture loop and change only when invoke
        // runs again.
        it.detectHorizontalDragGestures(
                onDragStart = TrailingDragStart(timelineState, clipDragType, playerWasPlayingBeforeDragStart),
                onDragCancel = {
                    trailingTrimHandleOvershoot.value = 0f
                    setClipWidth(width, zoomState.toPx(clip.duration))
                    ClipViewDragHandlers.onDragEnd(timelineState, clipDragType, playerWasPlayingBeforeDragStart)
                },
                onDragEnd = TrailingDragEnd(
                    trailingTrimHandleOvershoot,
                    onEvent,
                    zoomState,
                    timelineState,
                    clipDragType,
                    playerWasPlayingBeforeDragStart,
                    width
                ),
                onHorizontalDrag = TrailingDragChange(
                    trailingTrimHandleOvershoot,
                    minWidth,
                    maxWidth,
                    width,
                    zoomState,
                    clipDurationText,
                    clip,
                    trailingTrimIconStyle
                ),
            )
    }
}
