package ly.img.editor.core.ui.library.state

import androidx.annotation.StringRes
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.library.LibraryCategory
import ly.img.editor.core.library.data.UploadAssetSourceType
import ly.img.editor.core.ui.library.components.section.LibrarySectionItem

/**
 * What the library shows of [libraryCategory]: the sections of the top of its stack, or the assets of a
 * grid when the top is a grid.
 *
 * @property isRoot whether the category shows its own content, not one it was drilled down into.
 * @property gridAssetType the type of the grid's assets, null when the top is no grid.
 * @property canPaginate whether the grid has more assets to load.
 */
data class AssetLibraryUiState(
    val libraryCategory: LibraryCategory,
    @StringRes val titleRes: Int? = null,
    val sectionItems: List<LibrarySectionItem> = emptyList(),
    val loadState: CategoryLoadState = CategoryLoadState.Idle,
    val isRoot: Boolean = true,
    val searchText: String = "",
    val searchMode: Boolean = false,
    val gridAssetType: AssetType? = null,
    val gridItems: List<WrappedAsset> = emptyList(),
    val gridUploadSourceType: UploadAssetSourceType? = null,
    val canPaginate: Boolean = false,
) {
    fun isInSearchMode(): Boolean = searchMode
}
