/*
 * Generates a strip of video thumbnails for one clip on the shared coroutine scope and exposes the
 * latest list as Compose state. Each loadThumbnails call sizes the strip from the clip's aspect
 * ratio and the requested width, then replaces the previous list.
 */
package ly.img.editor.base.timeline.thumbnail

import android.content.res.Resources
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.time.DurationUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import ly.img.editor.base.engine.getAspectRatio
import ly.img.editor.base.timeline.clip.Clip
import ly.img.editor.base.timeline.state.TimelineConfiguration
import ly.img.engine.Engine
import ly.img.engine.EngineException
import ly.img.engine.VideoThumbnailResult

class ThumbnailsProvider(private val engine: Engine, private val scope: CoroutineScope) {
    private var job: Job? = null
    /**
     * Held in Compose state so composables reading thumbnails recompose when a new list is
     * assigned.
     */
    private val _thumbnails = mutableStateOf<List<VideoThumbnailResult>>(emptyList())
    val thumbnails: List<VideoThumbnailResult> get() = _thumbnails.value

    private var thumbHeight: Float = TimelineConfiguration.clipHeight.value

    fun loadThumbnails(clip: Clip, width: Dp) {
        val aspectRatio = engine.block.getAspectRatio(clip.id)
        // Dividing Dp by Dp gives a Float. For example, a 200dp width with a 40dp height and a 1.5
        // aspect ratio gives 60dp per thumbnail, and ceil(3.33) requests 4 thumbnails.
        val number = ceil(width / Dp(thumbHeight * aspectRatio)).toInt()

        // The earlier job is cancelled first, so a slower, outdated request normally cannot
        // overwrite the newer result.
        job?.cancel()
        job = scope.launch {
            try {
                _thumbnails.value = engine.block.generateVideoThumbnailSequence(
                    clip.id,
                    (thumbHeight * Resources.getSystem().displayMetrics.density).roundToInt(),
                    0.0,
                    clip.duration.toDouble(DurationUnit.SECONDS),
                    number
                ).toList()
            } catch (_: EngineException) {
                // Keep the previous thumbnails when generation fails
            }
        }
    }

    fun cancel() {
        job?.cancel()
    }
}
