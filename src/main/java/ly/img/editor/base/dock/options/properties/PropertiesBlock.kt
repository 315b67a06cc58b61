/*
 * Renders a scrollable column with one editing control for each property of a design block,
 * choosing the control by the property's value type. Sliders, the switch and the picker report
 * edits through onEvent as BlockEvent.OnChangeProperty, which carries the block id, the property
 * and the new typed value, followed by BlockEvent.OnChangeFinish. Sliders send the finish event
 * only when a drag ends, while the switch and the picker send it right after each change. Color
 * properties are not edited here; tapping one passes its PropertyAndValue to onOpenColorPicker.
 */
package ly.img.editor.base.dock.options.properties

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import ly.img.editor.base.components.PropertyPicker
import ly.img.editor.base.components.PropertySlider
import ly.img.editor.base.components.PropertySwitch
import ly.img.editor.base.components.colorpicker.ColorPickerButton
import ly.img.editor.base.engine.DesignBlockWithProperties
import ly.img.editor.base.engine.Property
import ly.img.editor.base.engine.PropertyAndValue
import ly.img.editor.base.engine.PropertyValue
import ly.img.editor.base.engine.PropertyValueType
import ly.img.editor.base.ui.BlockEvent
import androidx.compose.material3.Card
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.ui.UiDefaults
import ly.img.editor.core.ui.sheetScrollableContentModifier

@Composable
internal fun PropertiesBlock(
    designBlockWithProperties: DesignBlockWithProperties,
    onEvent: (EditorEvent) -> Unit,
    onOpenColorPicker: (PropertyAndValue) -> Unit,
) {
    Column(
        modifier = Modifier.sheetScrollableContentModifier(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Properties are shown in list order, and a 16 dp spacer follows every entry, including
        // String and unmatched types that draw no control, so those still leave a gap.
        designBlockWithProperties.properties.forEach { property ->
            when (property.property.valueType) {
                is PropertyValueType.Int -> IntProperty(designBlockWithProperties.designBlock, property, onEvent)
                is PropertyValueType.Float -> FloatProperty(designBlockWithProperties.designBlock, property, onEvent)
                is PropertyValueType.Double -> DoubleProperty(designBlockWithProperties.designBlock, property, onEvent)
                // Boolean is matched as a single value rather than with an is check, unlike the
                // other branches.
                PropertyValueType.Boolean -> BooleanProperty(designBlockWithProperties.designBlock, property, onEvent)
                is PropertyValueType.Color -> ColorProperty(property, onOpenColorPicker)
                is PropertyValueType.StringEnum -> StringEnumProperty(designBlockWithProperties.designBlock, property, onEvent)
                is PropertyValueType.String -> Unit
                else -> Unit
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

@Composable
private fun IntProperty(
    designBlock: Int,
    value: PropertyAndValue,
    onEvent: (EditorEvent) -> Unit,
) {
    // Each helper casts both value.value and valueType to the type chosen by the caller's when, so
    // a property whose value does not match its declared type throws ClassCastException.
    PropertySlider(
        label = stringResource(value.property.labelRes),
        value = (value.value as PropertyValue.Int).value.toFloat(),
        onValueChange = {
            onEvent(
                BlockEvent.OnChangeProperty(
                    designBlock,
                    value.property,
                    PropertyValue.Int(it.roundToInt()),
                ),
            )
        },
        onValueChangeFinished = remember(onEvent) {
            { onEvent(BlockEvent.OnChangeFinish) }
        },
        valueRange = (value.property.valueType as PropertyValueType.Int).range.run {
            // The float range is rebuilt only when the IntRange changes, e.g. 0..100 becomes
            // 0f..100f.
            remember(this) {
                this.first.toFloat()..this.last.toFloat()
            }
        },
    )
}

@Composable
private fun FloatProperty(
    designBlock: Int,
    value: PropertyAndValue,
    onEvent: (EditorEvent) -> Unit,
) {
    // Float values and ranges go to the slider unchanged, so no conversion or rounding happens in
    // either direction.
    PropertySlider(
        label = stringResource(value.property.labelRes),
        value = (value.value as PropertyValue.Float).value,
        onValueChange = {
            onEvent(
                BlockEvent.OnChangeProperty(
                    designBlock,
                    value.property,
                    PropertyValue.Float(it),
                ),
            )
        },
        onValueChangeFinished = remember(onEvent) {
            { onEvent(BlockEvent.OnChangeFinish) }
        },
        valueRange = (value.property.valueType as PropertyValueType.Float).range,
    )
}

@Composable
private fun DoubleProperty(
    designBlock: Int,
    value: PropertyAndValue,
    onEvent: (EditorEvent) -> Unit,
) {
    PropertySlider(
        label = stringResource(value.property.labelRes),
        value = (value.value as PropertyValue.Double).value.toFloat(),
        onValueChange = {
            onEvent(
                BlockEvent.OnChangeProperty(
                    designBlock,
                    value.property,
                    PropertyValue.Double(it.toDouble()),
                ),
            )
        },
        onValueChangeFinished = remember(onEvent) {
            { onEvent(BlockEvent.OnChangeFinish) }
        },
        valueRange = (value.property.valueType as PropertyValueType.Double).range.run {
            remember(this) {
                // The range is narrowed to floats and remembered per Double range, the same way
                // the Int range is handled.
                this.start.toFloat()..this.endInclusive.toFloat()
            }
        },
    )
}

@Composable
private fun ColorProperty(value: PropertyAndValue, onOpenColorPicker: (PropertyAndValue) -> Unit) {
    val color = (value.value as PropertyValue.Color).value
    // The whole card is the tap target; the swatch below gets a null onClick, so taps on it fall
    // to the card.
    Card(
        onClick = { onOpenColorPicker(value) },
        colors = UiDefaults.cardColorsExperimental,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(value.property.labelRes),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.bodyLarge,
            )
            ColorPickerButton(color = color, onClick = null)
        }
    }
}

@Composable
private fun BooleanProperty(
    designBlock: Int,
    value: PropertyAndValue,
    onEvent: (EditorEvent) -> Unit,
) {
    androidx.compose.material3.Card(colors = UiDefaults.cardColors) {
        // A toggle is one discrete change, so the property update and the finish event are sent
        // back to back.
        PropertySwitch(
            stringResource(value.property.labelRes),
            isChecked = (value.value as PropertyValue.Boolean).value,
            onPropertyChange = {
                onEvent(
                    BlockEvent.OnChangeProperty(
                        designBlock,
                        value.property,
                        PropertyValue.Boolean(it),
                    ),
                )
                onEvent(BlockEvent.OnChangeFinish)
            },
        )
    }
}

@Composable
private fun StringEnumProperty(
    designBlock: Int,
    value: PropertyAndValue,
    onEvent: (EditorEvent) -> Unit,
) {
    val options = (value.property.valueType as PropertyValueType.StringEnum).options
    // Finds the option whose value equals the current enum value and keeps its text resource as
    // the picker's selectedId; first throws NoSuchElementException if no option matches, and the
    // lookup reruns only when the options or the value change.
    val textRes = remember(options, value.value) {
        options.first { it.value == (value.value as PropertyValue.Enum).value }.textRes
    }
    androidx.compose.material3.Card(colors = UiDefaults.cardColors) {
        // The picker hands back the chosen option's value, which is wrapped in PropertyValue.Enum
        // and followed at once by the finish event.
        PropertyPicker(
            label = stringResource(value.property.labelRes),
            selectedId = textRes,
            items = options,
            onSelectedChanged = {
                onEvent(
                    BlockEvent.OnChangeProperty(
                        designBlock,
                        value.property,
                        PropertyValue.Enum(it),
                    ),
                )
                onEvent(BlockEvent.OnChangeFinish)
            },
        )
    }
}
