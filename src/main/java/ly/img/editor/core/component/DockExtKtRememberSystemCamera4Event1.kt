/*
 * Handles the camera result. Only on success does it ask the editor, through an event, to add the
 * media written to the URI to the scene.
 */
package ly.img.editor.core.component

import android.net.Uri
import ly.img.editor.core.EditorScope
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.data.AssetSourceType
import ly.img.editor.core.library.data.UploadAssetSourceType

class DockExtKtRememberSystemCamera4Event1(val isVideoScene: Boolean, val uri: Uri) :
    Function2<EditorScope, Boolean, Unit> {
  override operator fun invoke(editorScope: EditorScope, success: Boolean) {
    with(editorScope) {
      if (success) {
        // Video scenes file the capture under video uploads, and any other mode files it under
        // image uploads.
        val assetSourceType: UploadAssetSourceType =
            if (isVideoScene) AssetSourceType.videoUploads else AssetSourceType.imageUploads
        editorContext.eventHandler.send(EditorEvent.AddUriToScene(assetSourceType, uri))
      }
    }
  }
}
