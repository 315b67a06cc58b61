/*
 * Binds one long-click callback to one asset as a no-argument handler object.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.state.WrappedAsset

internal class AssetLongClick(
    private val onAssetLongClick: (WrappedAsset) -> Unit,
    private val wrappedAsset: WrappedAsset,
) : () -> Unit {
    override fun invoke() {
        onAssetLongClick(wrappedAsset)
    }
}
