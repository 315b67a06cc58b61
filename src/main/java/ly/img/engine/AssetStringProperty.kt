/*
 * A string-valued asset property that carries both its current value and its default value.
 */
package ly.img.engine

data class AssetStringProperty(
    override val property: String,
    val value: String,
    val defaultValue: String
) : AssetProperty
