/*
 * Opens the color picker for one color property of a design block and sends every picked color to
 * the editor as a property change that is finished at once.
 */
package ly.img.editor.base.dock.options.properties

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ly.img.editor.base.dock.options.fillstroke.ColorPickerSheet
import ly.img.editor.base.engine.PropertyAndValue
import ly.img.editor.base.engine.PropertyValue
import ly.img.editor.base.ui.BlockEvent
import ly.img.editor.core.event.EditorEvent
import ly.img.engine.DesignBlock

@Composable
fun PropertyColorPicker(
    designBlock: DesignBlock,
    propertyAndValue: PropertyAndValue,
    onBack: () -> Unit,
    onEvent: (EditorEvent) -> Unit
) {
    // The value must be a PropertyValue.Color; the cast below throws for any other kind.
    val (property, value) = propertyAndValue
    // Opacity is hidden, and each color change sends OnChangeProperty followed right away by
    // OnChangeFinish, so every pick counts as a finished change.
    ColorPickerSheet(
        color = (value as PropertyValue.Color).value,
        title = stringResource(property.labelRes),
        showOpacity = false,
        onBack = onBack,
        onColorChange = {
            onEvent(
                BlockEvent.OnChangeProperty(
                    blockId = designBlock,
                    property = property,
                    value = PropertyValue.Color(it)
                )
            )
            onEvent(
                BlockEvent.OnChangeFinish
            )
        },
        onEvent = onEvent
    )
}
