/*
 * Pairs a named asset property with its current and default color.
 */
package ly.img.engine

public data class AssetColorProperty(
    override val property: String,
    val value: AssetColor,
    val defaultValue: AssetColor,
) : AssetProperty
