package ly.img.editor.apparel

import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ly.img.editor.base.components.LibraryButton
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

/**
 * The UI of the apparel editor: the editor's UI over the print of a garment, with the dock (if the
 * configuration has one, else the library button) once the scene has loaded.
 *
 * @param initialExternalState the first state of the caller's UI over the editor.
 * @param renderTarget the view that the engine renders into.
 * @param editorScope the scope of the editor session.
 * @param onCreate loads the scene once the engine has started.
 * @param onExport exports the scene.
 * @param onUpload gets each asset that the user uploads.
 * @param onClose runs when the user closes the editor.
 * @param onError gets what went wrong.
 * @param onEvent gets every event with the caller's state and returns its next state.
 * @param close ends the session, with the throwable that ended it, if any.
 */
@Composable
internal fun ApparelUi(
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
    val apparelUiViewModel: EditorUiViewModel = viewModel {
        EditorUiViewModel(onCreate, onExport, onClose, onError, libraryViewModel)
    }
    val uiState by apparelUiViewModel.uiState.collectAsState()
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
                val dock = editorContext.dock
                if (dock != null) {
                    Box(modifier = Modifier.align(Alignment.BottomStart)) {
                        EditorComponent(dock(editorScope))
                    }
                } else if (uiState.isEditMode && uiState.selectedBlock == null) {
                    // Without a dock, the library's categories open from the library button.
                    LibraryButton(modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp), onEvent = apparelUiViewModel::send)
                }
            }
        },
        viewModel = apparelUiViewModel,
        close = close,
    )
}
