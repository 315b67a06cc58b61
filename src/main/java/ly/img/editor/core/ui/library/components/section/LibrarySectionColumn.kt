/*
 * Renders an asset library's sections as one vertical lazy list, turning each section item from
 * the UI state into a header, an asset block, a loading placeholder or an error block. User
 * actions become LibraryEvent values passed to onLibraryEvent, while asset taps, uploads and
 * camera launches go straight to the caller's callbacks. Scrolling the list also sends a
 * search-mode exit event through a nested scroll hook.
 */
package ly.img.editor.core.ui.library.components.section

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.testTag
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.library.state.AssetLibraryUiState
import ly.img.editor.core.ui.library.state.WrappedAsset
import ly.img.editor.core.ui.library.util.LibraryEvent

@Composable
fun LibrarySectionColumn(
  uiState: AssetLibraryUiState,
  onAssetClick: (WrappedAsset) -> Unit,
  onLibraryEvent: (LibraryEvent) -> Unit,
  launchGetContent: (String, UploadAssetSourceType) -> Unit,
  launchCamera: (Boolean) -> Unit,
) {
  val libraryCategory = uiState.libraryCategory
  // Leaves search mode as soon as the user scrolls the list.
  val nestedScrollConnection = remember(libraryCategory) {
    object : NestedScrollConnection {
      /**
       * onPreScroll runs for every scroll delta, so the event is sent repeatedly during one
       * gesture; returning Offset.Zero consumes nothing, so the list still scrolls the full
       * amount.
       */
      override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        onLibraryEvent(LibraryEvent.OnEnterSearchMode(false, uiState.libraryCategory))
        return Offset.Zero
      }
    }
  }
  LazyColumn(Modifier.nestedScroll(nestedScrollConnection).testTag("LibrarySectionColumn").fillMaxSize()) {
    // Keys by stableId so items keep their state when the list changes, and contentType by class
    // so composition is reused only between items of the same kind.
    items(
      uiState.sectionItems,
      key = { it.stableId },
      contentType = { it::class },
    ) { sectionItem ->
      if (sectionItem is LibrarySectionItem.Header) {
        LibrarySectionHeader(
          sectionItem,
          { onLibraryEvent(LibraryEvent.OnDrillDown(uiState.libraryCategory, it)) },
          launchGetContent,
          launchCamera,
        )
      } else if (sectionItem is LibrarySectionItem.Content) {
        val onAssetLongClick: (WrappedAsset) -> Unit = remember(onLibraryEvent) {
          { onLibraryEvent(LibraryEvent.OnAssetLongClick(it)) }
        }
        LibrarySectionContent(
          sectionItem,
          onAssetClick,
          onAssetLongClick,
          { onLibraryEvent(LibraryEvent.OnDrillDown(uiState.libraryCategory, it)) },
        )
      } else if (sectionItem is LibrarySectionItem.ContentLoading) {
        LibrarySectionContentLoadingContent(sectionItem.section.assetType)
      } else if (sectionItem is LibrarySectionItem.Error) {
        // Loading items and any other kind render nothing.
        LibrarySectionErrorContent(sectionItem.assetType)
      } else if (sectionItem is LibrarySectionItem.Loading) {
      } else {
      }
    }
  }
}
