/*
 * Turns an OnAddAsset library event into the view model's onAddAsset call by unpacking the wrapped
 * asset's source type, asset and background-track flag.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal class OnAddAssetHandler(
    private val viewModel: LibraryViewModel
) {
    suspend operator fun invoke(asset: LibraryEvent.OnAddAsset) =
        with(viewModel) {
            onAddAsset(asset.wrappedAsset.assetSourceType, asset.wrappedAsset.asset, asset.addToBackgroundTrack)
        }
}
