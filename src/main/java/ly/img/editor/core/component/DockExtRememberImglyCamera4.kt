/*
 * Starts video capture when a dock button is used, configured with the engine's active license and
 * the editor's user id. Results other than a record are ignored. Each recording in a record is
 * added to the scene as a video upload, as the pair of its first video's uri and its duration.
 */
package ly.img.editor.core.component

import ly.img.camera.core.CameraResult
import ly.img.camera.core.CaptureVideo
import ly.img.camera.core.EngineConfiguration
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.data.AssetSourceType

internal val dockExtRememberImglyCamera4: Dock.ButtonScope.() -> Unit = {
    editorContext.eventHandler.send(
        EditorEvent.LaunchContract(
        contract = CaptureVideo(),
        input = CaptureVideo.Input(
            engineConfiguration =
                EngineConfiguration(
                    license = editorContext.engine.editor.getActiveLicense(),
                    userId = editorContext.userId,
                )
        ),
        onResult =  action@{ result ->
            val record = result as? CameraResult.Record ?: return@action
            // Nothing is sent when the record has no recordings; first() requires each recording
            // to hold at least one video.
            record.recordings?.let { recordings ->
                editorContext.eventHandler.send(
                    EditorEvent.AddCameraRecordingsToScene(
                        assetSourceType = AssetSourceType.videoUploads,
                        capturedRecordings = recordings.map { recording ->
                            recording.videos.first().uri to recording.duration
                        }
                    )
                )
            }
        }
    ))
}
