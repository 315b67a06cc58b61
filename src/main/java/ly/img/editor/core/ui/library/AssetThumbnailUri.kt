/*
 * Stateless function object that maps a wrapped asset to its asset's thumbnail URI, which may be
 * null.
 */
package ly.img.editor.core.ui.library

import ly.img.editor.core.ui.library.state.WrappedAsset

internal object AssetThumbnailUri : (WrappedAsset) -> String? {
    override fun invoke(wrappedAsset: WrappedAsset): String? = wrappedAsset.asset.thumbnailUri
}
