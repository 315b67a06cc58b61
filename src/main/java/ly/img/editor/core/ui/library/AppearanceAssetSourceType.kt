package ly.img.editor.core.ui.library

import ly.img.editor.core.library.data.AssetSourceType

/**
 * The asset sources of the looks of a block: blurs, filters and effects.
 */
class AppearanceAssetSourceType(sourceId: String) : AssetSourceType(sourceId) {
    companion object {
        val blur = AppearanceAssetSourceType("ly.img.blur")
        val duoToneFilter = AppearanceAssetSourceType("ly.img.filter.duotone")
        val lutFilter = AppearanceAssetSourceType("ly.img.filter.lut")
        val fxEffect = AppearanceAssetSourceType("ly.img.effect")
    }
}
