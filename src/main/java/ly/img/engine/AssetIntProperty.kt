/*
 * Named asset property holding Int current and default values, plus min, max and step.
 */
package ly.img.engine

public data class AssetIntProperty(
    override val property: String,
    val value: Int,
    val defaultValue: Int,
    val min: Int,
    val max: Int,
    val step: Int,
) : AssetProperty
