package ly.img.editor.core.ui.library.state

import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import ly.img.editor.core.library.AssetType
import ly.img.editor.core.library.data.AssetSourceType
import ly.img.engine.Asset

/**
 * An asset of the library with the source it comes from and how the library shows it.
 */
sealed class WrappedAsset {
    abstract val asset: Asset
    abstract val assetSourceType: AssetSourceType
    abstract val assetType: AssetType

    data class GenericAsset(
        override val asset: Asset,
        override val assetSourceType: AssetSourceType,
        override val assetType: AssetType,
    ) : WrappedAsset()

    /**
     * A text asset, shown in the weight and size its text gets.
     */
    data class TextAsset(
        override val asset: Asset,
        override val assetSourceType: AssetSourceType,
        val fontWeight: FontWeight,
        val fontSize: TextUnit,
    ) : WrappedAsset() {
        override val assetType: AssetType
            get() = AssetType.Text
    }

    companion object {
        /**
         * Wraps [asset] of [assetSourceType] to be shown as [assetType].
         */
        fun create(asset: Asset, assetSourceType: AssetSourceType, assetType: AssetType): WrappedAsset =
            if (assetType == AssetType.Text) {
                TextAsset(
                    asset = asset,
                    assetSourceType = assetSourceType,
                    fontWeight = asset.meta?.get("fontWeight")?.toIntOrNull()?.let { FontWeight(it) } ?: FontWeight.Normal,
                    fontSize = (asset.meta?.get("fontSize")?.toFloatOrNull() ?: 16f).sp,
                )
            } else {
                GenericAsset(asset, assetSourceType, assetType)
            }
    }
}
