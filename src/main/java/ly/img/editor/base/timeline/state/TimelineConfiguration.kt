package ly.img.editor.base.timeline.state

import androidx.compose.ui.unit.dp
import kotlin.time.Duration.Companion.seconds

/**
 * The sizes of the timeline.
 */
object TimelineConfiguration {
    val clipHeight = 48.dp
    val clipPadding = 4.dp

    /**
     * The width of one second at zoom level 1.
     */
    val pointsPerSecond = 50.dp

    /**
     * The shortest a trim leaves a clip.
     */
    val minClipDuration = 0.5.seconds
    const val minZoomLevel = 0.25f
    const val maxZoomLevel = 4f
}
