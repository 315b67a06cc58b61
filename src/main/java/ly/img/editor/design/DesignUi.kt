package ly.img.editor.design

import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ly.img.editor.base.ui.EditorPagesDock
import ly.img.editor.base.ui.EditorPagesUi
import ly.img.editor.base.ui.EditorUi
import ly.img.editor.core.EditorContext
import ly.img.editor.core.EditorScope
import ly.img.editor.core.component.EditorComponent
import ly.img.editor.core.engine.EngineRenderTarget
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.Environment
import ly.img.editor.core.ui.library.LibraryViewModel
import ly.img.editor.core.ui.utils.getActivity
import ly.img.engine.AssetDefinition

/**
 * The UI for the Design Editor screen.
 *
 * This Composable is responsible for initializing the UI components and their corresponding
 * ViewModels.
 *
 * The [LibraryViewModel] is created first and passed to the [DesignUiViewModel] as a dependency.
 *
 * @param initialExternalState The initial external state passed to the editor UI.
 * @param renderTarget The [EngineRenderTarget] which will be used to render the editor content.
 * @param editorScope The [EditorScope] for the editor.
 * @param onCreate A suspendable function to be called when the Editor is ready to be used.
 * @param onExport A suspendable function for exporting the scene.
 * @param onUpload Callback for asset uploads.
 * @param onClose A suspendable function to close the editor. The second argument [Boolean] indicates if it was a system event.
 * @param onError A suspendable function for handling errors.
 * @param onEvent This method is called for every event in the event flow.
 * @param close This will close the editor without further interaction.
 */
@Composable
internal fun DesignUi(
    initialExternalState: Parcelable,
    renderTarget: EngineRenderTarget,
    editorScope: EditorScope,
    onCreate: suspend (scope: EditorScope) -> Unit,
    onExport: suspend (scope: EditorScope) -> Unit,
    onUpload: suspend (scope: EditorScope, asset: AssetDefinition, sourceType: UploadAssetSourceType) -> AssetDefinition,
    onClose: suspend (scope: EditorScope, systemEvent: Boolean) -> Unit,
    onError: suspend (scope: EditorScope, throwable: Throwable) -> Unit,
    onEvent: ExternalEditorEventHandler,
    close: (Throwable?) -> Unit,
) {
    // Initialize environment
    val context = LocalContext.current
    // Throws IllegalArgumentException when the context does not lead to an activity.
    val activity = requireNotNull(context.getActivity())
    // remember keeps Environment.init to the first composition of this call; without it, every
    // recomposition would initialise again. The stored Unit state is never read.
    remember {
        Environment.init(activity.application)
        mutableStateOf(Unit)
    }
    // Create LibraryViewModel
    val libraryViewModel: LibraryViewModel = viewModel {
        // The viewModel factory runs only when the store has no LibraryViewModel yet, so later
        // editorScope or onUpload values are ignored for its lifetime.
        LibraryViewModel(editorScope, onUpload)
    }
    // DesignUiViewModel receives the LibraryViewModel
    val designUiViewModel: DesignUiViewModel = viewModel {
        // Needs libraryViewModel from above, so it must be created after it. Like that factory, it
        // keeps the callbacks captured when it was first created.
        DesignUiViewModel(onCreate, onExport, onClose, onError, libraryViewModel)
    }
    // Collect the UI state
    val designUiState by designUiViewModel.uiState.collectAsState()
    // editorContext is resolved with editorScope as the receiver.
    val editorContext: EditorContext = with(editorScope) { editorContext }
    // The pages list adds 84.dp to its bottom padding, the same as the pages dock height, so the
    // dock does not cover its last items.
    EditorUi(
        initialExternalState = initialExternalState,
        renderTarget = renderTarget,
        designUiState = designUiState,
        editorScope = editorScope,
        editorContext = editorContext,
        onEvent = onEvent,
        belowAppBar = { _ ->
            if (designUiState.isSceneLoaded) {
                // A null dock shows nothing. Even when set, it appears only once the scene is
                // loaded.
                editorContext.dock?.let { dock ->
                    Box(modifier = Modifier.align(Alignment.BottomStart)) {
                        // The dock is built from editorScope each time this block recomposes.
                        EditorComponent(dock(editorScope))
                    }
                }
            }
        },
        belowCanvasBottomSheetContent = { paddingValues ->
            EditorPagesUi(
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(
                        top = paddingValues.calculateTopPadding(),
                        bottom = paddingValues.calculateBottomPadding() + 84.dp
                    )
                    .fillMaxSize(),
                state = designUiState.pagesState,
                designUiViewModel::send
            )
            EditorPagesDock(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .systemBarsPadding()
                    .height(84.dp),
                state = designUiState.pagesState,
                designUiViewModel::send
            )
        },
        viewModel = designUiViewModel,
        close = close,
    )
}
