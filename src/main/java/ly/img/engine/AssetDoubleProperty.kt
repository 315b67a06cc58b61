/*
 * Named asset property holding Double current and default values, plus min, max and step.
 */
package ly.img.engine

public data class AssetDoubleProperty(
    override val property: String,
    val value: Double,
    val defaultValue: Double,
    val min: Double,
    val max: Double,
    val step: Double,
) : AssetProperty
