/*
 * Lays out one section's assets: audio and text assets stack in a column, and every other type
 * goes in a row that can expand and offers a see-all action.
 */
package ly.img.editor.core.ui.library.components.section

import androidx.compose.runtime.Composable
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.library.LibraryContent
import ly.img.editor.core.ui.library.components.asset.AssetColumn
import ly.img.editor.core.ui.library.components.asset.AssetRow
import ly.img.editor.core.ui.library.state.WrappedAsset

@Composable
fun LibrarySectionContent(sectionItem: LibrarySectionItem.Content, onAssetClick: (WrappedAsset) -> Unit, onAssetLongClick: (WrappedAsset) -> Unit, onSeeAllClick: (LibraryContent) -> Unit) {
  val assetType = sectionItem.assetType
  if (assetType === AssetType.Audio || assetType === AssetType.Text) {
    // The column takes the long-click handler before the click handler, the reverse of the row's
    // order.
    AssetColumn(sectionItem.wrappedAssets, assetType, onAssetLongClick, onAssetClick)
  } else {
    AssetRow(sectionItem.wrappedAssets, sectionItem.expandContent, onAssetClick, onAssetLongClick, onSeeAllClick, assetType)
  }
}
