/*
 * Renders the asset library as a search header above the library content, and both forward user
 * events to the view model. A one-time effect collects the model's UI events and turns each
 * credits request into a composable that is handed to the host. Two back handlers undo search mode
 * and category depth.
 */
package ly.img.editor.core.ui.library

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.AnyComposable
import ly.img.editor.core.ui.library.components.LibraryContent
import ly.img.editor.core.ui.library.components.LibrarySearchHeader
import ly.img.editor.core.ui.library.state.AssetLibraryUiState
import ly.img.editor.core.ui.library.state.WrappedAsset
import ly.img.editor.core.ui.library.util.LibraryEvent
import ly.img.editor.core.ui.library.util.LibraryUiEvent

@Composable
fun AssetLibrary(
    uiState: AssetLibraryUiState,
    onSearchFocus: () -> Unit,
    onAssetClick: (asset: WrappedAsset) -> Unit,
    onUriPick: (mimeType: UploadAssetSourceType, uri: Uri) -> Unit,
    showAnyComposable: (anyComposable: AnyComposable) -> Unit,
    onClose: () -> Unit,
    onCloseAssetDetails: () -> Unit,
    launchGetContent: (type: String, sourceType: UploadAssetSourceType) -> Unit,
    launchCamera: (isPhoto: Boolean) -> Unit,
    model: LibraryViewModel = viewModel(),
) {
    // Keyed on Unit, so collection starts once on entering composition, stops when it leaves, and
    // is not restarted by recomposition.
    LaunchedEffect(Unit) {
        model.uiEvent.collect {
            when (it) {
                is LibraryUiEvent.ShowAssetCredits -> {
                    showAnyComposable(AssetCreditsComposable(it, onCloseAssetDetails))
                }
            }
        }
    }

    Column(modifier = Modifier.navigationBarsPadding()) {
        LibrarySearchHeader(
            uiState,
            model::onEvent,
            onClose,
            onSearchFocus,
        )

        LibraryContent(
            uiState,
            onAssetClick,
            onUriPick,
            model::onEvent,
            launchGetContent,
            launchCamera,
        )

        BackHandler(
            enabled = !uiState.isRoot,
        ) {
            // Back pops one level of the current category's stack, and only while the category is
            // not at its root.
            model.onEvent(LibraryEvent.OnPopStack(uiState.libraryCategory))
        }

        // This handler is composed after the first one, so when both are enabled it receives back
        // first and exits search mode before any stack pop.
        BackHandler(
            enabled = uiState.isInSearchMode(),
        ) {
            model.onEvent(LibraryEvent.OnEnterSearchMode(false, uiState.libraryCategory))
        }
    }
}
