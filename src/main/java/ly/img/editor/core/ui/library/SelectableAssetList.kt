/*
 * Shows the assets of a category as a horizontal picker for a single choice.
 * SelectableAssetListProvider asks the library view model for all assets of the category once per
 * category and passes them to a callback. SelectableAssetList keeps those assets in state and
 * scrolls to the selected one once they arrive. It builds each cell through
 * SelectableAssetListItemContent, behind a leading item from SelectableAssetItem.
 */
package ly.img.editor.core.ui.library

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ly.img.editor.core.iconpack.IconPack as CoreIconPack
import ly.img.editor.core.iconpack.close
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.ui.iconpack.IconPack
import ly.img.editor.core.ui.iconpack.None
import ly.img.editor.core.ui.library.state.WrappedAsset

/**
 * The "none" mark of the list's first item.
 */
internal val selectableAssetListNoneIcon: @Composable BoxScope.() -> Unit = {
    Icon(IconPack.None, null, Modifier.fillMaxSize().padding(12.dp).align(Alignment.Center))
}

/**
 * Hands the assets of [libraryCategory] to [onAssetList] once they are loaded.
 */
@Composable
fun SelectableAssetListProvider(
    libraryCategory: LibraryCategory,
    onAssetList: (List<WrappedAsset>) -> Unit,
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so this uses the
    // same LibraryViewModel as other callers under that owner.
    val viewModel: LibraryViewModel = viewModel()
    // The effect calls the latest callback without restarting the load when the caller passes a
    // new lambda.
    val currentOnAssetList by rememberUpdatedState(onAssetList)
    // Keyed only on the category, so a new category reloads. Leaving composition cancels a load
    // that is still running.
    LaunchedEffect(libraryCategory) {
        currentOnAssetList(viewModel.loadAllAssets(libraryCategory))
    }
}

/**
 * A row of the assets of [libraryCategory] to pick one from, led by an item that picks none; the asset
 * whose key is [selectedAssetKey] shows as selected. [headerEndIcon] adds a button at the end of the row.
 */
@Composable
fun SelectableAssetList(
    modifier: Modifier = Modifier,
    selectedAssetKey: String?,
    getAssetKey: (WrappedAsset) -> String,
    libraryCategory: LibraryCategory,
    state: LazyListState = rememberLazyListState(),
    headerEndIcon: () -> ImageVector? = { null },
    onItemSelected: (WrappedAsset?) -> Unit,
    onHeaderEndIconPressed: () -> Unit = {},
    onCloseAssetLibrary: () -> Unit = {},
) {
    // Starts empty, so the first frames show only the spacers and the leading item until the
    // provider fills it.
    var items by remember { mutableStateOf(listOf<WrappedAsset>()) }
    SelectableAssetListProvider(libraryCategory) { items = it }
    val isInitialPositionSettled = remember { mutableStateOf(false) }
    // Example: the selected asset at index 3 of items becomes row item 5. A key that is not found
    // leaves the scroll position alone. The effect runs again when items arrive or the selection
    // changes.
    LaunchedEffect(items, selectedAssetKey) {
        val index = items.indexOfFirst { getAssetKey(it) == selectedAssetKey }
        // The leading spacer and "none" item come first.
        if (index >= 0) state.scrollToItem(index + 2)
        // Set even when no asset matches, and only after any scroll has finished.
        isInitialPositionSettled.value = true
    }
    // The selection is compared against keys from the same getAssetKey. A missing thumbnail URI
    // becomes an empty string, and an empty list falls back to the Image asset type.
    val itemContent = SelectableAssetListItemContent(
        items = items,
        selection = selectedAssetKey,
        dirty = 0,
        selectedIcon = { CoreIconPack.close },
        isInitialPositionSettledDelegate = isInitialPositionSettled,
        selectionKey = getAssetKey,
        thumbnail = { AssetThumbnailUri(it) ?: "" },
        assetType = items.firstOrNull()?.assetType ?: ly.img.editor.core.library.AssetType.Image,
        onAssetReselected = { onItemSelected(it) },
        onAssetSelected = { onItemSelected(it) },
        onAssetLongClick = {},
    )
    Row(modifier = modifier, verticalAlignment = Alignment.Top) {
        // weight(1f) gives the list the width left after the optional end button.
        LazyRow(state = state, modifier = Modifier.weight(1f)) {
            item { Spacer(Modifier.width(16.dp)) }
            item { SelectableAssetItem(selectedAssetKey, onItemSelected).invoke(this) }
            // Keys come from SelectableAssetListItemKey and fall back to the index when it returns
            // null.
            items(
                count = items.size,
                key = { SelectableAssetListItemKey(getAssetKey, items)(it) ?: it },
                contentType = SelectableAssetListContentType({ it.assetType }, items),
            ) { index ->
                Spacer(Modifier.width(8.dp))
                with(itemContent) { invoke(index) }
            }
            item { Spacer(Modifier.width(16.dp)) }
        }
        // The button appears only when headerEndIcon returns an icon, and headerEndIcon is called
        // again on each recomposition.
        headerEndIcon()?.let { icon ->
            IconButton(onClick = onHeaderEndIconPressed) { Icon(icon, contentDescription = null) }
        }
    }
}

/**
 * Holds an offset that is captured once and read later.
 */
internal class OffsetWrapper {
    /**
     * Starts at 0 until an offset is stored.
     */
    var offset: Float = 0f
}
