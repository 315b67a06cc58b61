package ly.img.engine

/**
 * The UTM parameters added to links of an asset.
 */
data class AssetUTM(val source: String? = null, val medium: String? = null)
