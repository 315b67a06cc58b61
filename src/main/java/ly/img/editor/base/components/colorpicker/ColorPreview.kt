/*
 * Draws an 80 dp rounded swatch of a color with a thin outline: the outline color fills the whole
 * shape first, then the swatch is painted over it, inset on every side.
 */
package ly.img.editor.base.components.colorpicker

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun ColorPreview(color: Color, modifier: Modifier = Modifier, outlineColor: Color = MaterialTheme.colorScheme.outline) {
    Canvas(modifier = modifier.size(80.dp)) {
        val corner = CornerRadius(12.dp.toPx(), 12.dp.toPx())
        drawRoundRect(outlineColor, cornerRadius = corner)

        // Insetting 1 dp per side leaves a 1 dp outline rim; at 80 dp the swatch spans 78 dp.
        val delta = 1.dp.toPx()
        drawRoundRect(
            color = color,
            topLeft = Offset(delta, delta),
            size = Size(size.width - 2 * delta, size.height - 2 * delta),
            cornerRadius = corner,
        )
    }
}
