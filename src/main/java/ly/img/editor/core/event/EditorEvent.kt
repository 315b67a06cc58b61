package ly.img.editor.core.event

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import kotlin.time.Duration
import ly.img.editor.core.EditorScope
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.sheet.SheetType
import ly.img.editor.core.state.EditorViewMode

/**
 * An event that the editor's components send through the [EditorEventHandler]. The editor and its
 * callers may declare events of their own.
 */
interface EditorEvent {

    /**
     * Events of the editor's bottom sheet.
     */
    class Sheet {
        /**
         * Opens the sheet of [type].
         */
        class Open(val type: SheetType) : EditorEvent

        /**
         * Closes the open sheet, animated when [animate].
         */
        class Close(val animate: Boolean) : EditorEvent

        /**
         * The sheet of [type] has closed.
         */
        class OnClosed(val type: SheetType) : EditorEvent

        /**
         * The sheet of [type] has expanded.
         */
        class OnExpanded(val type: SheetType) : EditorEvent

        /**
         * The sheet of [type] has half expanded.
         */
        class OnHalfExpanded(val type: SheetType) : EditorEvent
    }

    /**
     * Events that change the selected design block.
     */
    class Selection {
        class BringForward : EditorEvent

        class SendBackward : EditorEvent

        class Duplicate : EditorEvent

        class Delete : EditorEvent

        class EnterGroup : EditorEvent

        class Split : EditorEvent

        class MoveAsClip : EditorEvent

        class MoveAsOverlay : EditorEvent
    }

    /**
     * Events that move between the pages of the scene.
     */
    class Navigation {
        class ToNextPage : EditorEvent

        class ToPreviousPage : EditorEvent
    }

    /**
     * Events of the export.
     */
    class Export {
        class Start : EditorEvent

        class Cancel : EditorEvent
    }

    /**
     * Closes the editor.
     */
    class CloseEditor : EditorEvent

    /**
     * Switches the editor to [viewMode].
     */
    class SetViewMode(val viewMode: EditorViewMode) : EditorEvent

    /**
     * Launches [contract] with [input]; [onResult] gets its output.
     */
    class LaunchContract<I, O>(
        val contract: ActivityResultContract<I, O>,
        val input: I,
        val onResult: EditorScope.(O) -> Unit,
    ) : EditorEvent

    /**
     * Adds the asset at [uri] of [uploadAssetSourceType] to the scene.
     */
    class AddUriToScene(
        val uploadAssetSourceType: UploadAssetSourceType,
        val uri: Uri,
    ) : EditorEvent

    /**
     * Adds the recordings of the camera, each a video uri with its duration, to the scene.
     */
    class AddCameraRecordingsToScene(
        val assetSourceType: UploadAssetSourceType,
        val capturedRecordings: List<Pair<Uri, Duration>>,
    ) : EditorEvent
}
