/*
 * Binds one asset and its selection state into a no-argument click handler.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.state.WrappedAsset

internal class AssetSelectionClick(
    private val isSelected: Boolean,
    private val onAssetReselected: (WrappedAsset) -> Unit,
    private val wrappedAsset: WrappedAsset,
    private val onAssetSelected: (WrappedAsset?) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // isSelected is fixed at construction, so clicking an asset that was already selected goes
        // to onAssetReselected instead.
        if (isSelected) {
            onAssetReselected(wrappedAsset)
        } else {
            onAssetSelected(wrappedAsset)
        }
    }
}
