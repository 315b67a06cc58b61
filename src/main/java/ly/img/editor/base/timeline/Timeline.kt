/*
 * Lays out the video timeline: a header row with play or pause, the playhead time over the total
 * duration and an expand toggle, and, when expanded, the scrolling tracks with a fixed playhead
 * line on top. Playback state comes from timelineState.playerState, and the width of every track
 * comes from zoomState converting totalDuration. Clip views get onEvent directly, so edits leave
 * this view as events and are not applied here.
 */
package ly.img.editor.base.timeline

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.base.R
import ly.img.editor.base.timeline.clip.ClipView
import ly.img.editor.base.timeline.state.TimelineConfiguration
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.base.timeline.view.TimelineBaseView
import ly.img.editor.base.ui.Event
import ly.img.editor.core.theme.surface1
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.expandmore
import ly.img.editor.core.ui.utils.formatForClip

/**
 * The timeline of a video scene: a play button with the playhead's time over the tracks, which
 * scroll under the playhead in the middle; the tracks show while it is [expanded]. The background
 * track lies at the bottom.
 */
@Composable
fun Timeline(
    timelineState: TimelineState,
    expanded: Boolean,
    onToggleExpanded: () -> Unit,
    onEvent: (Event) -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(modifier = modifier, color = MaterialTheme.colorScheme.surface1) {
        Column {
            Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                val playerState = timelineState.playerState
                // togglePlayback pauses while playing and plays otherwise. isPlaying is Compose
                // state, so the icon below switches on the next recomposition.
                IconButton(onClick = { playerState.togglePlayback() }) {
                    if (playerState.isPlaying) {
                        Icon(Icons.Filled.Pause, stringResource(R.string.ly_img_editor_pause))
                    } else {
                        Icon(Icons.Filled.PlayArrow, stringResource(R.string.ly_img_editor_play))
                    }
                }
                // weight(1f) lets the time text take the remaining width and pushes the expand
                // button to the end of the row.
                Text(
                    text = "${playerState.playheadPosition.formatForClip()} / ${timelineState.totalDuration.formatForClip()}",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.labelMedium,
                )
                // The same icon is turned 180 degrees while collapsed, so the button flips between
                // its two states.
                IconButton(onClick = onToggleExpanded) {
                    Icon(
                        IconPack.expandmore,
                        contentDescription = stringResource(R.string.ly_img_editor_timeline),
                        modifier = Modifier.rotate(if (expanded) 0f else 180f),
                    )
                }
            }
            // maxWidth is the width available to this content. Padding each side of the tracks by
            // half of it lets the first and last instant scroll under the centered playhead. For
            // example, on a 400 dp view, 200 dp of padding puts time zero in the middle when the
            // scroll is at 0.
            if (expanded) TimelineBaseView(timelineState, onEvent) { scrollState ->
                val half = maxWidth / 2
                // toDp gives a number that is wrapped in dp here. Every track row gets this same
                // width, which covers the whole duration whatever clips the track holds.
                val tracksWidth = timelineState.zoomState.toDp(timelineState.totalDuration).dp
                Column(modifier = Modifier.horizontalScroll(scrollState).padding(horizontal = half)) {
                    (timelineState.dataSource.tracks + timelineState.dataSource.backgroundTrack).forEach { track ->
                        Box(
                            modifier = Modifier
                                .width(tracksWidth)
                                .padding(bottom = TimelineConfiguration.clipPadding)
                                .height(TimelineConfiguration.clipHeight),
                        ) {
                            // The Box adds no offset of its own, so where each clip sits along the
                            // track comes from ClipView.
                            track.clips.forEach { clip ->
                                ClipView(clip = clip, timelineState = timelineState, onEvent = onEvent)
                            }
                        }
                    }
                }
                // Drawn after the scrolling Column, so it lies on top. It is aligned to TopCenter
                // outside the scroll, so it stays in the middle as the playhead while the tracks
                // move under it.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .width(2.dp)
                        .fillMaxHeight()
                        .background(MaterialTheme.colorScheme.onSurface),
                )
            }
        }
    }
}
