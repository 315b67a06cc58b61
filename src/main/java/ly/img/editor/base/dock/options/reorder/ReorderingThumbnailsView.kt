package ly.img.editor.base.dock.options.reorder

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ly.img.editor.base.dock.BottomSheetContent
import ly.img.editor.base.timeline.clip.Clip
import ly.img.editor.base.timeline.state.TimelineState
import ly.img.editor.base.timeline.thumbnail.ThumbnailsView
import ly.img.editor.core.sheet.SheetType

/**
 * The thumbnails of a background [clip] as the reorder sheet shows it: a square tile, raised by
 * [tonalPadding] while it is dragged.
 */
@Composable
fun ReorderingThumbnailsView(
    clip: Clip,
    timelineState: TimelineState,
    tonalPadding: Dp,
    modifier: Modifier = Modifier,
) {
    LaunchedEffect(clip.id) {
        timelineState.thumbnailsManager.refreshThumbnails(clip, REORDER_THUMBNAIL_SIZE)
    }
    Surface(
        modifier = modifier.width(REORDER_THUMBNAIL_SIZE).height(REORDER_THUMBNAIL_SIZE),
        shape = MaterialTheme.shapes.small,
        tonalElevation = tonalPadding,
        shadowElevation = tonalPadding,
    ) {
        Box(modifier = Modifier.clip(MaterialTheme.shapes.small)) {
            ThumbnailsView(timelineState.thumbnailsManager.getProvider(clip.id)?.thumbnails.orEmpty())
        }
    }
}

private val REORDER_THUMBNAIL_SIZE = 64.dp

/**
 * Pairs the sheet type with the timeline whose background clips ReorderSheet orders.
 */
class ReorderBottomSheetContent(
    override val type: SheetType,
    val timelineState: TimelineState,
) : BottomSheetContent
