/*
 * Renders one item of a lazy asset list: an 80 dp thumbnail card inside a selection overlay, with
 * the asset's label centred below it. The asset is looked up by index in items, so the index must
 * be within its bounds. An item counts as selected only when selectionKey of the asset equals
 * selection, and only once the shared isInitialPositionSettledDelegate state is true. Taps go to
 * onAssetReselected or onAssetSelected depending on that selection, and long presses go to
 * onAssetLongClick. Padding, scale and tinting come from AssetLibraryUiConfig for assetType.
 */
package ly.img.editor.core.ui.library

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.ui.library.components.LibraryImageCard
import ly.img.editor.core.ui.library.components.asset.SelectableAssetWrapper
import ly.img.editor.core.ui.library.state.WrappedAsset
import ly.img.editor.core.ui.library.util.AssetLibraryUiConfig

internal class SelectableAssetListItemContent(
	private val items: List<WrappedAsset>,
	private val selection: String?,
	private val dirty: Int,
	private val selectedIcon: (WrappedAsset) -> ImageVector,
	private val isInitialPositionSettledDelegate: MutableState<Boolean>,
	private val selectionKey: (WrappedAsset) -> Any?,
	private val thumbnail: (WrappedAsset) -> String,
	private val assetType: AssetType,
	private val onAssetReselected: (WrappedAsset) -> Unit,
	private val onAssetSelected: (WrappedAsset) -> Unit,
	private val onAssetLongClick: (WrappedAsset) -> Unit,
) {
	@Composable
	operator fun LazyItemScope.invoke(index: Int) {
		val asset = items[index]
		Column {
			Column(
				modifier = Modifier
					.wrapContentSize()
					.padding(bottom = 8.dp),
			) {
				// Reading the state here makes this item recompose when the state changes, and
				// passes its value into the remember keys so that isSelected is recomputed once
				// the list settles.
				val isInitialPositionSettled = isInitialPositionSettledDelegate.value
				// Only mark the asset as selected once the list has scrolled to its initial position
				val isSelected = remember(asset, selection, isInitialPositionSettled) {
					isInitialPositionSettledDelegate.value && (selectionKey(asset) == selection)
				}
				SelectableAssetWrapper(
					isSelected = isSelected,
					imageVector = selectedIcon(asset),
					iconColor = Color.White,
				) {
					// The click handler uses isSelected as captured in this composition, so a tap
					// on the selected asset reselects it and a tap on any other asset selects it.
					LibraryImageCard(
						modifier = Modifier.width(80.dp),
						uri = thumbnail(asset),
						onClick = {
							if (isSelected) {
								onAssetReselected(asset)
							} else {
								onAssetSelected(asset)
							}
						},
						onLongClick = {
							onAssetLongClick(asset)
						},
						contentPadding = AssetLibraryUiConfig.contentPadding(assetType),
						contentScale = AssetLibraryUiConfig.contentScale(assetType),
						tintImages = AssetLibraryUiConfig.shouldTintImages(assetType),
					)
				}
			}
			// A null label is shown as empty text, still centred under the card.
			Text(
				text = asset.asset.label ?: "",
				style = MaterialTheme.typography.labelMedium,
				modifier = Modifier
					.align(Alignment.CenterHorizontally),
			)
		}
	}
}
