/*
 * Holds an asset's optional color, sources, typeface and properties, each null by default.
 */
package ly.img.engine

data class AssetPayload(
    val color: AssetColor? = null,
    val sourceSet: List<Source>? = null,
    val typeface: Typeface? = null,
    val properties: List<AssetProperty>? = null
)
