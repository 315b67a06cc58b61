package ly.img.engine

/**
 * Where an asset comes from.
 */
data class AssetContext(val sourceId: String)
