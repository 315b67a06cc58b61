package ly.img.editor.base.timeline.state

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit

/**
 * How wide the timeline draws a second: [TimelineConfiguration.pointsPerSecond] times [zoomLevel].
 * [density] is the number of pixels in a dp.
 */
@Stable
class TimelineZoomState(private val density: Float) {
    var zoomLevel by mutableFloatStateOf(1f)
        private set

    private val dpPerSecond: Float
        get() = TimelineConfiguration.pointsPerSecond.value * zoomLevel

    /**
     * Multiplies the zoom level by [factor], within the configured bounds.
     */
    fun setZoom(factor: Float) {
        zoomLevel = (zoomLevel * factor).coerceIn(TimelineConfiguration.minZoomLevel, TimelineConfiguration.maxZoomLevel)
    }

    /**
     * The width of [duration] in dp.
     */
    fun toDp(duration: Duration): Float = duration.toDouble(DurationUnit.SECONDS).toFloat() * dpPerSecond

    /**
     * The width of [duration] in pixels.
     */
    fun toPx(duration: Duration): Float = toDp(duration) * density

    /**
     * The duration that [px] pixels stand for.
     */
    fun toSeconds(px: Float): Duration = (px / density / dpPerSecond).toDouble().seconds

    /**
     * The duration that [dp] stands for.
     */
    fun toSeconds(dp: Dp): Duration = (dp.value / dpPerSecond).toDouble().seconds
}
