/*
 * Renders a labelled ColorOptions with a color picked at random from fillAndStrokeColors and no-op
 * callbacks, passing isFillColor as false instead of its default.
 */
package ly.img.editor.base.dock.options.fillstroke

import androidx.compose.runtime.Composable
import ly.img.editor.base.components.colorpicker.fillAndStrokeColors

internal val ColorOptionsLambda2: @Composable () -> Unit = {
    ColorOptions(
        showLabel = true,
        color = fillAndStrokeColors.random(),
        onClick = {},
        onLongClick = {},
        onColorChange = {},
        isFillColor = false,
        defaultColors = fillAndStrokeColors,
    )
}
