package ly.img.editor.base.dock.options.fillstroke

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import ly.img.editor.base.components.colorpicker.ColorPickerButton
import ly.img.editor.base.components.colorpicker.fillAndStrokeColors
import ly.img.editor.core.theme.EditorTheme
import ly.img.editor.core.ui.ColorButton
import ly.img.editor.core.ui.utils.ThemePreview

/**
 * Renders a row of color options for a design block, including optional "none" and custom color picker buttons.
 *
 * @param enabled Whether the given block's color can even be changed.
 * @param selectedColor The currently selected color.
 * @param openColorPicker The callback to invoke when the color picker button is clicked.
 * @param allowDisableColor Whether the "none" option should be shown.
 * @param punchHole Whether the buttons should render some transparency and hole in the middle to see what is behind them.
 * @param colors The list of colors to display; defaults to fillAndStrokeColors.
 */
@Composable
fun ColorOptions(
    enabled: Boolean,
    selectedColor: Color,
    onNoColorSelected: () -> Unit,
    onColorSelected: (Color) -> Unit,
    openColorPicker: () -> Unit,
    allowDisableColor: Boolean = true,
    punchHole: Boolean = false,
    colors: List<Color> = fillAndStrokeColors,
) {
    // Every child has weight 1f, so the buttons split the width equally. For example, with "none",
    // 6 colors and the picker, each gets 1/8 of the width after spacing.
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The "none" button shows as selected exactly when enabled is false, so it stands for the
        // disabled-color state.
        if (allowDisableColor) {
            // None color option
            ColorButton(
                modifier = Modifier.weight(weight = 1f),
                color = null,
                isSelected = !enabled,
                punchHole = punchHole,
                onColorSelected = onNoColorSelected,
            )
        }

        for (color in colors) {
            // Keyed on both the callback and the color, so each button keeps the same lambda
            // across recompositions and only gets a new one when either changes.
            val onSelectColor = remember(onColorSelected, color) {
                { onColorSelected(color) }
            }

            // Marked selected only when the color is enabled and equal to selectedColor. If
            // selectedColor is not in colors, no palette button is selected. Duplicate entries
            // would all show as selected.
            ColorButton(
                modifier = Modifier.weight(weight = 1f),
                color = color,
                isSelected = color == selectedColor && enabled,
                punchHole = punchHole,
                onColorSelected = onSelectColor,
            )
        }
        // Custom color picker
        ColorPickerButton(
            color = selectedColor,
            modifier = Modifier.weight(weight = 1f),
            punchHole = punchHole,
            onClick = openColorPicker,
        )
    }
}

@ThemePreview
@Composable
private fun ColorOptionsPreview() {
    EditorTheme {
        ColorOptions(
            enabled = true,
            selectedColor = Color.White,
            onColorSelected = {},
            openColorPicker = {},
            onNoColorSelected = {},
        )
    }
}

@ThemePreview
@Composable
private fun ColorOptionsWithoutDisableColorPreview() {
    EditorTheme {
        ColorOptions(
            enabled = true,
            selectedColor = Color.Gray,
            openColorPicker = {},
            allowDisableColor = false,
            onColorSelected = {},
            onNoColorSelected = {},
        )
    }
}

@ThemePreview
@Composable
private fun ColorOptionsWithPunchHolePreview() {
    EditorTheme {
        ColorOptions(
            enabled = true,
            selectedColor = Color.Magenta,
            openColorPicker = {},
            punchHole = true,
            onColorSelected = {},
            onNoColorSelected = {},
        )
    }
}
