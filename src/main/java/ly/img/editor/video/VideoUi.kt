package ly.img.editor.video

import android.os.Parcelable
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext
import ly.img.editor.ShowVideoExportErrorEvent
import ly.img.editor.ShowVideoExportProgressEvent
import ly.img.editor.ShowVideoExportSuccessEvent
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import ly.img.editor.base.ui.EditorUi
import ly.img.editor.base.ui.EditorUiViewModel
import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.component.EditorComponent
import ly.img.editor.core.engine.EngineRenderTarget
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.Environment
import ly.img.editor.core.ui.library.LibraryViewModel
import ly.img.editor.core.ui.utils.getActivity
import ly.img.engine.AssetDefinition
import ly.img.engine.MimeType

/**
 * The UI of the video editor: the editor's UI over a video scene with its timeline, with the dock
 * once the scene has loaded. Its export makes the video with progress (see [exportVideo]).
 *
 * @param initialExternalState the first state of the caller's UI over the editor.
 * @param renderTarget the view that the engine renders into.
 * @param editorScope the scope of the editor session.
 * @param onCreate loads the scene once the engine has started.
 * @param onExport runs once the video has been exported.
 * @param onUpload gets each asset that the user uploads.
 * @param onClose runs when the user closes the editor.
 * @param onError gets what went wrong.
 * @param onEvent gets every event with the caller's state and returns its next state.
 * @param close ends the session, with the throwable that ended it, if any.
 */
@Composable
internal fun VideoUi(
    initialExternalState: Parcelable,
    renderTarget: EngineRenderTarget,
    editorScope: EditorScope,
    onCreate: suspend (scope: EditorScope) -> Unit,
    onExport: suspend (scope: EditorScope) -> Unit,
    onUpload: suspend (scope: EditorScope, asset: AssetDefinition, sourceType: UploadAssetSourceType) -> AssetDefinition,
    onClose: suspend (scope: EditorScope, systemEvent: Boolean) -> Unit,
    onError: suspend (scope: EditorScope, throwable: Throwable) -> Unit,
    onEvent: EditorScope.(Parcelable, EditorEvent) -> Parcelable,
    close: (Throwable?) -> Unit,
) {
    val activity = requireNotNull(LocalContext.current.getActivity())
    remember { Environment.init(activity.application) }
    val libraryViewModel: LibraryViewModel = viewModel { LibraryViewModel(editorScope, onUpload) }
    val videoUiViewModel: EditorUiViewModel = viewModel {
        EditorUiViewModel(onCreate, { scope -> exportVideo(scope, onExport) }, onClose, onError, libraryViewModel)
    }
    val uiState by videoUiViewModel.uiState.collectAsState()
    val editorContext: EditorContext = with(editorScope) { editorContext }
    EditorUi(
        initialExternalState = initialExternalState,
        renderTarget = renderTarget,
        designUiState = uiState,
        editorScope = editorScope,
        editorContext = editorContext,
        onEvent = onEvent,
        belowAppBar = {
            if (uiState.isSceneLoaded) {
                editorContext.dock?.let { dock ->
                    Box(modifier = Modifier.align(Alignment.BottomStart)) {
                        EditorComponent(dock(editorScope))
                    }
                }
            }
        },
        viewModel = videoUiViewModel,
        close = close,
    )
}

/**
 * The video editor's export: makes a video of the page that the editor shows, from its start to its
 * end, into the editor's cache folder. Its progress, its result (to share or dismiss) and its failure
 * go to the editor's events, which [ly.img.editor.EditorDefaults] shows; [onExport] runs once the
 * video is made. Export.Cancel cancels it.
 */
internal suspend fun exportVideo(
    scope: EditorScope,
    onExport: suspend (scope: EditorScope) -> Unit,
) {
    val editorContext = with(scope) { editorContext }
    val engine = editorContext.engine
    val eventHandler = editorContext.eventHandler
    eventHandler.send(ShowVideoExportProgressEvent(0f))
    // Once the export is cancelled, a progress report that is still on its way shows no dialog again.
    val job = currentCoroutineContext()[Job]
    val file = try {
        val page = engine.scene.getCurrentPage() ?: engine.scene.getPages().first()
        val buffer = engine.block.exportVideo(
            block = page,
            timeOffset = 0.0,
            duration = engine.block.getDuration(page),
            mimeType = MimeType.MP4,
            progressCallback = { progress ->
                if (progress.totalFrames > 0 && job?.isActive != false) {
                    eventHandler.send(ShowVideoExportProgressEvent(progress.encodedFrames.toFloat() / progress.totalFrames))
                }
            },
        )
        withContext(Dispatchers.IO) {
            File.createTempFile("export_", ".mp4", Environment.editorCacheDir).also { file ->
                FileOutputStream(file).channel.use { it.write(buffer) }
            }
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        eventHandler.send(ShowVideoExportErrorEvent)
        throw e
    }
    eventHandler.send(ShowVideoExportSuccessEvent(file, MimeType.MP4.key))
    onExport(scope)
}
