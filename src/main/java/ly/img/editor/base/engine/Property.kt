package ly.img.editor.base.engine

import androidx.annotation.StringRes

/**
 * An adjustable property of a design block: its label, the path under which the engine keeps it and
 * the type of its value.
 */
data class Property(
    @StringRes val labelRes: Int,
    val path: String,
    val valueType: PropertyValueType,
)

/**
 * A [property] with its current [value].
 */
data class PropertyAndValue(
    val property: Property,
    val value: PropertyValue,
)

/**
 * A choice of a [PropertyValueType.StringEnum] or a picker: the [value] it stands for and its label.
 */
data class PropertyOption(
    val value: String,
    @StringRes val textRes: Int,
)

/**
 * The type of a property's value, with the range that a slider offers for it.
 */
sealed interface PropertyValueType {
    data class Int(val range: IntRange) : PropertyValueType

    /**
     * [default] is the smallest change of the value, where a table gives one.
     */
    data class Float(
        val range: ClosedFloatingPointRange<kotlin.Float>,
        val default: kotlin.Float? = null,
    ) : PropertyValueType

    data class Double(val range: ClosedFloatingPointRange<kotlin.Double>) : PropertyValueType

    data object Boolean : PropertyValueType

    data object Color : PropertyValueType

    data class StringEnum(val options: List<PropertyOption>) : PropertyValueType

    data object String : PropertyValueType
}

/**
 * The value of a property.
 */
sealed interface PropertyValue {
    data class Int(val value: kotlin.Int) : PropertyValue

    data class Float(val value: kotlin.Float) : PropertyValue

    data class Double(val value: kotlin.Double) : PropertyValue

    data class Boolean(val value: kotlin.Boolean) : PropertyValue

    data class Color(val value: androidx.compose.ui.graphics.Color) : PropertyValue

    data class Enum(val value: kotlin.String) : PropertyValue

    data class String(val value: kotlin.String) : PropertyValue
}

/**
 * The sheets that an effect type is edited in.
 */
enum class EffectGroup {
    Filter,
    FxEffect,
    Adjustments,
}
