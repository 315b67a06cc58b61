/*
 * Named asset property holding string current and default values, plus a list of options.
 */
package ly.img.engine

public data class AssetEnumProperty(
    override val property: String,
    val value: String,
    val defaultValue: String,
    val options: List<String>,
) : AssetProperty
