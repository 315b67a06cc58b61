package ly.img.editor.core.component

import android.app.Activity
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import java.io.File
import ly.img.editor.core.event.EditorEvent
import ly.img.engine.SceneMode

class DockExtKtRememberSystemCamera4 : Function1<Dock.ButtonScope, Unit> {
  override operator fun invoke(buttonScope: Dock.ButtonScope) {
    with(receiver = buttonScope) {
      val activity: Activity = editorContext.activity

      // Create temporary file for storing captured media
      val tempFile: File = File.createTempFile("imgly_", null, activity.filesDir)

      // The authority must match a FileProvider declared under this package-prefixed name, or
      // getUriForFile throws IllegalArgumentException.
      val uri: Uri =
          FileProvider.getUriForFile(
              activity,
              "${activity.packageName}.ly.img.editor.fileprovider",
              tempFile
          )

      // Determine if the current scene is for video capture
      val isVideoScene: Boolean = editorContext.engine.scene.mode == SceneMode.VIDEO

      // Set up the appropriate camera contract based on scene type
      val cameraContract: ActivityResultContract<Uri, Boolean> =
          if (isVideoScene) {
            ActivityResultContracts.CaptureVideo()
          } else {
            ActivityResultContracts.TakePicture()
          }

      // Launch the camera with the appropriate contract; on success the captured media is added to the scene
      val launchContractEvent: EditorEvent.LaunchContract<Uri, Boolean> =
          EditorEvent.LaunchContract(
              contract = cameraContract,
              input = uri,
              onResult = DockExtKtRememberSystemCamera4Event1(isVideoScene, uri)
          )

      editorContext.eventHandler.send(event = launchContractEvent)
    }
  }
}
