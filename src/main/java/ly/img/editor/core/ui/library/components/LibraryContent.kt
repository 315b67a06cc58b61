/*
 * Chooses what the library body shows for one AssetLibraryUiState and draws the drilled-down grid.
 * LibraryContent picks between an empty-state message, AssetGrid and the section column. AssetGrid
 * lays out an optional upload tile followed by the grid items. It asks for the next page through
 * OnFetch as scrolling nears the end. It gives all audio items one shared ExoPlayer, built on
 * first use and released when the grid leaves the composition.
 */
package ly.img.editor.core.ui.library.components

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import ly.img.editor.core.R
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.library.components.grid.AssetGridItemContent
import ly.img.editor.core.ui.library.components.grid.AssetGridUploadItemContent
import ly.img.editor.core.ui.library.components.section.LibrarySectionColumn
import ly.img.editor.core.ui.library.state.AssetLibraryUiState
import ly.img.editor.core.ui.library.state.CategoryLoadState
import ly.img.editor.core.ui.library.state.WrappedAsset
import ly.img.editor.core.ui.library.util.LibraryEvent

/**
 * The content of the library: the sections of the category, or the grid it was drilled down into.
 */
@Composable
fun LibraryContent(
    uiState: AssetLibraryUiState,
    onAssetClick: (WrappedAsset) -> Unit,
    onUriPick: (UploadAssetSourceType, Uri) -> Unit,
    onLibraryEvent: (LibraryEvent) -> Unit,
    launchGetContent: (String, UploadAssetSourceType) -> Unit,
    launchCamera: (Boolean) -> Unit,
) {
    val gridAssetType = uiState.gridAssetType
    when {
        // The empty check runs first, so a finished load with nothing to show gives the message
        // even when a grid type is set. A grid with an upload source but no items fails this check
        // and falls through to the grid, so the upload tile stays reachable.
        uiState.loadState == CategoryLoadState.Success && uiState.sectionItems.isEmpty() &&
            uiState.gridItems.isEmpty() && uiState.gridUploadSourceType == null -> {
            Text(
                text = stringResource(R.string.ly_img_editor_no_elements),
                modifier = Modifier.padding(24.dp),
                style = MaterialTheme.typography.bodyLarge,
            )
        }

        gridAssetType != null -> AssetGrid(uiState, gridAssetType, onAssetClick, onUriPick, onLibraryEvent)

        else -> LibrarySectionColumn(uiState, onAssetClick, onLibraryEvent, launchGetContent, launchCamera)
    }
}

@Composable
private fun AssetGrid(
    uiState: AssetLibraryUiState,
    assetType: AssetType,
    onAssetClick: (WrappedAsset) -> Unit,
    onUriPick: (UploadAssetSourceType, Uri) -> Unit,
    onLibraryEvent: (LibraryEvent) -> Unit,
) {
    val context = LocalContext.current
    val gridState = rememberLazyGridState()
    // Holds the id of the audio asset whose preview is playing. It is shared by every item, so
    // starting one preview moves the playing mark off the previous one.
    val activatedPreviewItem = remember { mutableStateOf("") }
    // Built lazily by the first item that asks for a player, so a grid where no preview is started
    // never creates one.
    var exoPlayer: ExoPlayer? by remember { mutableStateOf<ExoPlayer?>(null) }
    // Keyed on Unit, so the release runs once, when the grid leaves the composition, on whatever
    // player was built by then.
    DisposableEffect(Unit) {
        onDispose { exoPlayer?.release() }
    }
    // derivedStateOf recomputes on every scroll but only notifies when the result flips. With 20
    // items and the last visible index 16, 16 >= 20 - 4 is true. An empty grid gives 0 >= -4, so
    // it counts as at the end at once. The total includes the upload tile.
    val reachedEnd by remember {
        derivedStateOf {
            val last = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            last >= gridState.layoutInfo.totalItemsCount - 4
        }
    }
    // Reruns only when either key changes, so one fetch is sent each time the end is reached. If a
    // load turns canPaginate back to true while still at the end, another fetch follows.
    LaunchedEffect(reachedEnd, uiState.canPaginate) {
        if (reachedEnd && uiState.canPaginate) onLibraryEvent(LibraryEvent.OnFetch(uiState.libraryCategory))
    }
    // Audio and text show as full-width rows; other types show as cells at least 96 dp wide.
    val isList = assetType == AssetType.Audio || assetType == AssetType.Text
    LazyVerticalGrid(
        columns = if (isList) GridCells.Fixed(1) else GridCells.Adaptive(96.dp),
        state = gridState,
        modifier = Modifier.fillMaxSize().testTag("LibraryAssetGrid"),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The upload tile comes before the assets. In list mode it spans the whole line; in the
        // adaptive grid it takes one cell.
        uiState.gridUploadSourceType?.let { uploadSource ->
            item(span = { GridItemSpan(if (isList) maxLineSpan else 1) }) {
                // Nothing is passed on when no uri comes back.
                AssetGridUploadItemContent(uploadSource, assetType) { type, uri -> uri?.let { onUriPick(type, it) } }
            }
        }
        // Keys join the source id and the asset id, so the same asset id from two sources stays
        // distinct. Lazy grids require every key in the list to be unique.
        items(uiState.gridItems, key = { "${it.assetSourceType.sourceId}/${it.asset.id}" }) { wrappedAsset ->
            AssetGridItemContent(
                wrappedAsset = wrappedAsset,
                assetType = assetType,
                onAssetClick = onAssetClick,
                onAssetLongClick = { onLibraryEvent(LibraryEvent.OnAssetLongClick(it)) },
                activatedPreviewItem = activatedPreviewItem,
                exoPlayer = { exoPlayer ?: ExoPlayer.Builder(context).build().also { exoPlayer = it } },
            )
        }
    }
}
