/*
 * Draws the layers of a timeline clip: a colored body that can show footage thumbnails, a
 * foreground with the title, the duration and a shaded trimmed edge, and a translucent overlay.
 * The body asks timelineState.thumbnailsManager to refresh thumbnails for its measured width. It
 * then draws whatever the provider holds at that moment, which is empty until thumbnails arrive.
 */
package ly.img.editor.base.timeline.clip

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ly.img.editor.base.timeline.clip.trim.clipShape
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.base.timeline.state.TimelineZoomState
import ly.img.editor.base.timeline.thumbnail.ThumbnailsView
import ly.img.editor.core.theme.LocalExtendedColorScheme

/**
 * The body of [clip] in the color of its type; with [showThumbnails], the frames of its footage.
 */
@Composable
fun ClipBackgroundView(
    clip: Clip,
    timelineState: TimelineState,
    modifier: Modifier = Modifier,
    showThumbnails: Boolean,
) {
    val colors = LocalExtendedColorScheme.current
    // Audio is green, video and image use surfaceVariant, and every other type (text, shape,
    // sticker, group) falls back to purple.
    val color = when (clip.clipType) {
        ClipType.Audio -> colors.green.colorContainer
        ClipType.Video, ClipType.Image -> MaterialTheme.colorScheme.surfaceVariant
        else -> colors.purple.colorContainer
    }
    BoxWithConstraints(modifier = modifier.fillMaxSize().clip(clipShape).background(color)) {
        // Audio clips never request or draw thumbnails, even when showThumbnails is true.
        if (showThumbnails && clip.clipType != ClipType.Audio) {
            val width = maxWidth
            // Keyed on the whole clip and on the width, so a resize or any changed field, such as
            // a new duration or trim, triggers another refresh.
            LaunchedEffect(clip, width) { timelineState.thumbnailsManager.refreshThumbnails(clip, width) }
            // Before the first refresh there may be no provider, and orEmpty then draws an empty
            // list.
            ThumbnailsView(timelineState.thumbnailsManager.getProvider(clip.id)?.thumbnails.orEmpty())
        }
    }
}

/**
 * The title of [clip] and, while it [isSelected], its [clipDuration]. The part of the clip that lies
 * past the end of the timeline, [trimmedDuration] wide, is shaded in [edgeShape].
 */
@Composable
fun ClipForegroundView(
    clip: Clip,
    isSelected: Boolean,
    zoomState: TimelineZoomState,
    clipDuration: String,
    trimmedDuration: Dp,
    edgeShape: Shape?,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)) {
            Text(
                text = clip.title,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // An empty duration string hides the second line, even for a selected clip.
            if (isSelected && clipDuration.isNotEmpty()) {
                Text(text = clipDuration, style = MaterialTheme.typography.labelSmall)
            }
        }
        // Without edgeShape no shade is drawn. Otherwise it is trimmedDuration wide and aligned to
        // the end, covering the last part of the clip.
        if (edgeShape != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .width(trimmedDuration)
                    .background(Color.Black.copy(alpha = 0.5f), edgeShape),
            )
        }
    }
}

/**
 * Shades the part of a track that lies past the end of the timeline.
 */
@Composable
fun ClipOverlay(modifier: Modifier = Modifier) {
    // A scrim at 30% alpha; the caller's modifier decides its size and position.
    Box(modifier = modifier.background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.3f)))
}
