/*
 * Named asset property holding Float current and default values, plus min, max and step.
 */
package ly.img.engine

public data class AssetFloatProperty(
    override val property: String,
    val value: Float,
    val defaultValue: Float,
    val min: Float,
    val max: Float,
    val step: Float,
) : AssetProperty
