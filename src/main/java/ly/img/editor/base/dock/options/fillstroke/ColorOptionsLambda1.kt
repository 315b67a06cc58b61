/*
 * Renders ColorOptions with a label, a color picked at random from fillAndStrokeColors on each
 * composition, no-op callbacks, and default fill and width settings.
 */
package ly.img.editor.base.dock.options.fillstroke

import androidx.compose.runtime.Composable
import ly.img.editor.base.components.colorpicker.fillAndStrokeColors

internal val ColorOptionsLambda1: @Composable () -> Unit = {
    ColorOptions(
        showLabel = true,
        color = fillAndStrokeColors.random(),
        onClick = {},
        onLongClick = {},
        onColorChange = {},
        defaultColors = fillAndStrokeColors,
    )
}
