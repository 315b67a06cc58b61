/*
 * Opens a library category sheet for adding content. Picking an asset or a URI sends an add event
 * to LibraryViewModel, carrying the background-track flag, and then closes the sheet. The
 * callbacks for picking content and for the camera are adapted so the sheet never supplies their
 * trailing Int argument, which stays null.
 */
package ly.img.editor.core.ui.library

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.AnyComposable
import ly.img.editor.core.ui.library.util.LibraryEvent

@Composable
internal fun AddLibrarySheet(
    libraryCategory: LibraryCategory,
    addToBackgroundTrack: Boolean,
    onClose: () -> Unit,
    onCloseAssetDetails: () -> Unit,
    onSearchFocus: () -> Unit,
    showAnyComposable: (AnyComposable?) -> Unit,
    launchGetContent: (String, UploadAssetSourceType, Int?) -> Unit,
    launchCamera: (Boolean, Int?) -> Unit,
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so repeated
    // recompositions reuse one LibraryViewModel.
    val viewModel: LibraryViewModel = viewModel()

    // Each handler sends its event before calling onClose. The remember calls keyed on the
    // launchers rebuild an adapter lambda only when the caller passes a different function.
    LibraryCategorySheet(
        libraryCategory = libraryCategory,
        onAssetClick = { asset ->
            viewModel.onEvent(LibraryEvent.OnAddAsset(asset, addToBackgroundTrack))
            onClose()
        },
        onUriPick = { sourceType, url ->
            viewModel.onEvent(LibraryEvent.OnAddUri(sourceType, url, addToBackgroundTrack))
            onClose()
        },
        onClose = onClose,
        onCloseAssetDetails = onCloseAssetDetails,
        onSearchFocus = onSearchFocus,
        showAnyComposable = showAnyComposable,
        launchGetContent = remember(launchGetContent) {
            { mimeType: String, uploadAssetSourceType: UploadAssetSourceType ->
                launchGetContent(mimeType, uploadAssetSourceType, null)
            }
        },
        launchCamera = remember(launchCamera) {
            { isVideo: Boolean -> launchCamera(isVideo, null) }
        },
    )
}
