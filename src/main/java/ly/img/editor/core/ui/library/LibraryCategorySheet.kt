/*
 * Shows one library category as a full-size sheet. It obtains the LibraryViewModel, collects that
 * category's UI state and hands it to AssetLibrary together with the caller's callbacks. Asset
 * clicks and picked URIs are forwarded first and then close the sheet. The view model is notified
 * when the sheet leaves composition.
 */
package ly.img.editor.core.ui.library

import android.net.Uri
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.AnyComposable
import ly.img.editor.core.ui.library.state.WrappedAsset

@Composable
fun LibraryCategorySheet(
    libraryCategory: LibraryCategory,
    onAssetClick: (WrappedAsset) -> Unit,
    onUriPick: (UploadAssetSourceType, Uri) -> Unit,
    onClose: () -> Unit,
    onCloseAssetDetails: () -> Unit,
    onSearchFocus: () -> Unit,
    showAnyComposable: (AnyComposable) -> Unit,
    launchGetContent: (String, UploadAssetSourceType) -> Unit,
    launchCamera: (Boolean) -> Unit,
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so reopening the
    // sheet under the same owner reuses the same view model.
    val libraryViewModel: LibraryViewModel = viewModel()

    Surface(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        // The state flow is read for the current category, and each emission recomposes this
        // Surface content with the new value.
        val state by libraryViewModel.getAssetLibraryUiState(libraryCategory).collectAsState()

        AssetLibrary(
            uiState = state,
            onSearchFocus = onSearchFocus,
            onAssetClick = remember(onAssetClick, onClose) {
                { wrappedAsset: WrappedAsset ->
                    onAssetClick(wrappedAsset)
                    // The caller handles the asset before the sheet is closed. Because remember is
                    // keyed on both callbacks, the wrapper is rebuilt only when one of them
                    // changes.
                    onClose()
                }
            },
            onUriPick = remember(onUriPick, onClose) {
                { sourceType: UploadAssetSourceType, uri: Uri ->
                    onUriPick(sourceType, uri)
                    // Same ordering as for asset clicks: the picked URI is delivered first, then
                    // the sheet closes.
                    onClose()
                }
            },
            showAnyComposable = showAnyComposable,
            onClose = onClose,
            onCloseAssetDetails = onCloseAssetDetails,
            launchGetContent = launchGetContent,
            launchCamera = launchCamera,
        )
    }

    // Keyed on Unit, so the effect is set up once when the sheet enters composition, and onDispose
    // runs only when it leaves, not on recomposition.
    DisposableEffect(Unit) {
        onDispose {
            libraryViewModel.onDispose()
        }
    }
}
