/*
 * Maps an asset type to how its thumbnail is drawn inside the library's square cards.
 */
package ly.img.editor.core.ui.library.util

import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ly.img.editor.core.library.AssetType

/**
 * How the library draws the thumbnails of each type of asset.
 */
object AssetLibraryUiConfig {
    /**
     * Shapes and stickers get 8 dp of inner padding and Fit, so the whole graphic shows inside the
     * square. Every other type fills the square edge to edge with Crop. Only shapes are tinted.
     */
    fun contentPadding(assetType: AssetType): Dp = when (assetType) {
        AssetType.Shape, AssetType.Sticker -> 8.dp
        else -> 0.dp
    }

    fun contentScale(assetType: AssetType): ContentScale = when (assetType) {
        AssetType.Shape, AssetType.Sticker -> ContentScale.Fit
        else -> ContentScale.Crop
    }

    fun shouldTintImages(assetType: AssetType): Boolean = assetType == AssetType.Shape
}
