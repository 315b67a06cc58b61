/*
 * Hosts a timeline area that turns zoom gestures into zoom changes and taps into a deselect event,
 * and hands its content a ScrollState tied to playback in both directions. While scrolling,
 * playback pauses and the scroll offset, converted from pixels to dp to seconds, sets the playback
 * time. When scrolling stops, play resumes if it was playing before. Outside scrolling, playhead
 * or zoom changes move the scroll offset to match.
 */
package ly.img.editor.base.timeline.view

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.launch

import ly.img.editor.base.timeline.state.TimelineConfiguration
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.base.ui.Event
import ly.img.editor.core.ui.utils.detectZoomGestures
import ly.img.editor.core.ui.utils.toDp
import ly.img.editor.core.ui.utils.toPx

import kotlin.math.max

@Composable
internal fun TimelineBaseView(
    timelineState: TimelineState,
    onEvent: (Event) -> Unit,
    content: @Composable BoxWithConstraintsScope.(
        scrollState: ScrollState,
    ) -> Unit,
) {
    val zoomState = timelineState.zoomState
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = TimelineConfiguration.clipPadding)
            .height(timelineState.timelineViewHeight)
            .pointerInput(Unit) {
                // The zoom level updates on each gesture step, while thumbnails are refreshed only
                // when the drag completes.
                detectZoomGestures(
                    onZoom = { zoomState.setZoom(it) },
                    onDragComplete = { timelineState.refreshThumbnails() },
                )
            }
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = { onEvent(BlockEvent.OnDeselect) },
                )
            },
        propagateMinConstraints = false,
    ) {
        val scrollState = rememberScrollState()
        val scope = rememberCoroutineScope()
        val playerState = timelineState.playerState
        val isScrollInProgress = scrollState.isScrollInProgress
        // Remembered across recompositions so that the decision made when scrolling ends uses the
        // play state captured when it began.
        val playerWasPlayingBeforeScrollStart = remember { mutableStateOf(false) }

        // Keyed on the scroll flag, so it runs at each start and stop; with totalDuration 10 s and
        // the playhead at 10 s, nothing restarts.
        LaunchedEffect(isScrollInProgress) {
            if (isScrollInProgress) {
                playerWasPlayingBeforeScrollStart.value = playerState.isPlaying
                playerState.pause()
            } else if (playerWasPlayingBeforeScrollStart.value && playerState.playheadPosition < timelineState.totalDuration) {
                playerState.play()
            }
        }

        val onePxInDp = 1f.toDp()
        // Negative offsets count as 0 and the result is capped at totalDuration; at density 2, a
        // 300 px offset is 150 dp before the seconds conversion.
        LaunchedEffect(scrollState.value) {
            if (isScrollInProgress) {
                playerState.playbackTime = zoomState
                    .toSeconds(onePxInDp * max(0, scrollState.value))
                    .coerceAtMost(timelineState.totalDuration)
            }
        }
        val oneDpInPx = 1.dp.toPx()
        // Skipped during scrolling so it does not override the offset the user is dragging.
        LaunchedEffect(playerState.playheadPosition, zoomState.zoomLevel) {
            if (!isScrollInProgress) {
                scope.launch {
                    // Converts playhead seconds to dp at the current zoom, then to whole pixels.
                    scrollState.scrollTo((zoomState.toDp(playerState.playheadPosition) * oneDpInPx).toInt())
                }
            }
        }
        content(scrollState)
    }
}
