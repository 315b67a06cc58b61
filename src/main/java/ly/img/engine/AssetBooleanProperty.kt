/*
 * Holds a boolean asset property's current and default values, keyed by name.
 */
package ly.img.engine

data class AssetBooleanProperty(
    override val property: String,
    val value: Boolean,
    val defaultValue: Boolean
) : AssetProperty
