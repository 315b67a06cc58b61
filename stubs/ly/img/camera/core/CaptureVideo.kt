// Stand-in for the camera library (ly.img.camera.core), a device component that no registry serves.
// Its contract opens no camera and returns no recording.
package ly.img.camera.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import kotlin.time.Duration

/**
 * The license and user of the engine that the camera runs.
 */
data class EngineConfiguration(
    val license: String?,
    val userId: String?,
)

/**
 * What the camera hands back.
 */
sealed interface CameraResult {
    /**
     * The recordings that the user made.
     */
    data class Record(val recordings: List<Recording>?) : CameraResult
}

/**
 * One recording: its videos and how long it runs.
 */
data class Recording(
    val videos: List<Video>,
    val duration: Duration,
)

/**
 * A video of a recording, at [uri].
 */
data class Video(val uri: Uri)

/**
 * Records videos with the camera. This stand-in's result is always null: there is no camera.
 */
class CaptureVideo : ActivityResultContract<CaptureVideo.Input, CameraResult?>() {
    data class Input(val engineConfiguration: EngineConfiguration)

    override fun createIntent(context: Context, input: Input): Intent =
        Intent(ACTION).setPackage(context.packageName)

    override fun parseResult(resultCode: Int, intent: Intent?): CameraResult? = null

    private companion object {
        const val ACTION = "ly.img.camera.CAPTURE_VIDEO"
    }
}
