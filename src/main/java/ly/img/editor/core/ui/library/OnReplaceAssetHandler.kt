/*
 * Unwraps an OnReplaceAsset event's wrapped asset and passes its parts, with the design block, to
 * onReplaceAsset.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.util.LibraryEvent

internal fun LibraryViewModel.handleOnReplaceAsset(asset: LibraryEvent.OnReplaceAsset) {
    onReplaceAsset(
        asset.wrappedAsset.assetSourceType,
        asset.wrappedAsset.asset,
        asset.designBlock,
        asset.wrappedAsset.assetType
    )
}
