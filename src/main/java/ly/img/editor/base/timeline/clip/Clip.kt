package ly.img.editor.base.timeline.clip

import ly.img.engine.DesignBlock
import kotlin.time.Duration

/**
 * What a clip of the timeline holds.
 */
enum class ClipType {
    Image,
    Video,
    Audio,
    Text,
    Shape,
    Sticker,
    Group,
}

/**
 * A design block as the timeline shows it: where it starts ([timeOffset]), how long it lasts
 * ([duration]), from where in its footage it plays ([trimOffset]) and how long the footage is
 * ([footageDuration], null for blocks without footage).
 */
data class Clip(
    val id: DesignBlock,
    val title: String,
    val clipType: ClipType,
    val timeOffset: Duration,
    val duration: Duration,
    val trimOffset: Duration,
    val footageDuration: Duration?,
    val allowsSelecting: Boolean,
    val allowsTrimming: Boolean,
    val hasLoaded: Boolean,
    val isLooping: Boolean,
    val isInBackgroundTrack: Boolean,
)
