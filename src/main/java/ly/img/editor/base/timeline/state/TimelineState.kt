package ly.img.editor.base.timeline.state

import android.content.res.Resources
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import ly.img.editor.base.timeline.clip.Clip
import ly.img.editor.base.timeline.clip.ClipType
import ly.img.editor.base.timeline.thumbnail.ThumbnailsManager
import ly.img.editor.core.ui.engine.getFillType
import ly.img.editor.core.ui.engine.getKindEnum
import ly.img.editor.core.ui.engine.BlockKind
import ly.img.engine.DesignBlock
import ly.img.engine.DesignBlockType
import ly.img.engine.Engine
import ly.img.engine.FillType
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * A track of the timeline and its clips, in time order.
 */
data class Track(val clips: List<Clip>)

/**
 * The tracks of the current page: the [backgroundTrack], whose clips play one after another, and
 * the [tracks] of the clips above it.
 */
data class TimelineDataSource(
    val backgroundTrack: Track = Track(emptyList()),
    val tracks: List<Track> = emptyList(),
)

/**
 * The timeline of a video scene, read from [engine]: its tracks, the selected clip, the zoom and the
 * playback. [refresh] reads the tracks again after the scene changes.
 */
@Stable
class TimelineState(
    private val engine: Engine,
    scope: CoroutineScope,
) {
    val zoomState = TimelineZoomState(Resources.getSystem().displayMetrics.density)
    val playerState = PlayerState(engine, scope)
    val thumbnailsManager = ThumbnailsManager(engine, scope)

    var dataSource by mutableStateOf(TimelineDataSource())
        private set

    var totalDuration by mutableStateOf(Duration.ZERO)
        private set

    private var selectedDesignBlock by mutableStateOf<DesignBlock?>(null)

    /**
     * The clip of the selected block, null while no clip is selected.
     */
    val selectedClip: Clip?
        get() = selectedDesignBlock?.let { block ->
            (dataSource.tracks + dataSource.backgroundTrack).firstNotNullOfOrNull { track -> track.clips.firstOrNull { it.id == block } }
        }

    /**
     * The height of the tracks: one row of clips for the background track and each other track.
     */
    val timelineViewHeight: Dp
        get() = (TimelineConfiguration.clipHeight + TimelineConfiguration.clipPadding) * (dataSource.tracks.size + 1)

    fun setSelectedBlock(designBlock: DesignBlock?) {
        selectedDesignBlock = designBlock
    }

    /**
     * Reads the tracks of the current page again.
     */
    fun refresh() {
        val page = engine.scene.getCurrentPage() ?: return
        val block = engine.block
        val validChildren = block.getChildren(page).filter { block.isValid(it) }
        val backgroundTrackBlock = validChildren.firstOrNull {
            DesignBlockType.getOrNull(block.getType(it)) == DesignBlockType.Track && block.isAlwaysOnBottom(it)
        }
        // The clips of the background track play one after another, in the order of the track.
        var start = Duration.ZERO
        val backgroundClips = backgroundTrackBlock?.let { track -> block.getChildren(track).mapNotNull { createClip(it, true) } }.orEmpty()
            .map { clip -> clip.copy(timeOffset = start).also { start += clip.duration } }
        val tracks = validChildren.filter { it != backgroundTrackBlock }.mapNotNull { child ->
            if (DesignBlockType.getOrNull(block.getType(child)) == DesignBlockType.Track) {
                block.getChildren(child).mapNotNull { createClip(it, false) }.takeIf { it.isNotEmpty() }?.let { Track(it) }
            } else {
                createClip(child, false)?.let { Track(listOf(it)) }
            }
        }
        dataSource = TimelineDataSource(Track(backgroundClips), tracks.reversed())
        totalDuration = block.getDuration(page).seconds
        playerState.update()
    }

    /**
     * Loads the thumbnails of every clip for its current width.
     */
    fun refreshThumbnails() {
        (dataSource.tracks + dataSource.backgroundTrack).flatMap { it.clips }.forEach { clip ->
            thumbnailsManager.refreshThumbnails(clip, zoomState.toDp(clip.duration).dp)
        }
    }

    private fun createClip(designBlock: DesignBlock, isInBackgroundTrack: Boolean): Clip? {
        val block = engine.block
        if (!block.supportsDuration(designBlock)) return null
        val clipType = when (DesignBlockType.getOrNull(block.getType(designBlock))) {
            DesignBlockType.Audio -> ClipType.Audio
            DesignBlockType.Text -> ClipType.Text
            DesignBlockType.Group -> ClipType.Group
            DesignBlockType.Graphic -> when (block.getFillType(designBlock)) {
                FillType.Video -> ClipType.Video
                FillType.Image -> if (block.getKindEnum(designBlock) == BlockKind.Sticker) ClipType.Sticker else ClipType.Image
                else -> ClipType.Shape
            }
            else -> return null
        }
        // The footage of a video lies in its fill; an audio block holds its own.
        val footageBlock = if (clipType == ClipType.Video) block.getFill(designBlock) else designBlock
        val hasFootage = block.supportsTrim(footageBlock)
        val footageDuration = if (hasFootage) {
            runCatching { block.getAVResourceTotalDuration(footageBlock) }.getOrNull()?.takeIf { it > 0.0 }?.seconds
        } else {
            null
        }
        return Clip(
            id = designBlock,
            title = block.getName(designBlock).ifEmpty { clipType.name },
            clipType = clipType,
            timeOffset = block.getTimeOffset(designBlock).seconds,
            duration = block.getDuration(designBlock).seconds,
            trimOffset = if (hasFootage) block.getTrimOffset(footageBlock).seconds else Duration.ZERO,
            footageDuration = footageDuration,
            allowsSelecting = block.isAllowedByScope(designBlock, "editor/select"),
            allowsTrimming = hasFootage,
            hasLoaded = !hasFootage || runCatching { block.isAVResourceLoaded(footageBlock) }.getOrDefault(true),
            isLooping = hasFootage && block.isLooping(footageBlock),
            isInBackgroundTrack = isInBackgroundTrack,
        )
    }
}
