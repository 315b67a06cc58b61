package ly.img.editor.base.components.colorpicker

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

@Composable
fun ColorPickerButton(
    color: Color,
    modifier: Modifier = Modifier,
    punchHole: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // Built once per composition; the first and last stops share a color, so the sweep has no
    // visible seam where 1.0 meets 0.0.
    val hueColors = remember {
        Brush.sweepGradient(
            0.00f to Color(0xFFFFC700),
            0.18f to Color(0xFF05FF00),
            0.34f to Color(0xFF00FFFF),
            0.47f to Color(0xFF001AFF),
            0.60f to Color(0xFFFA00FF),
            0.75f to Color(0xFFFF0000),
            0.90f to Color(0xFFFF6500),
            1.00f to Color(0xFFFFC700),
        )
    }
    val ringColor = MaterialTheme.colorScheme.outline
    Canvas(
        modifier = modifier
            .size(40.dp)
            .then(
                onClick?.let {
                    // Only clickable when onClick is given; otherwise an empty Modifier leaves the
                    // button inert.
                    Modifier.clickable { it() }
                } ?: Modifier,
            ),
    ) {
        drawContext.canvas.nativeCanvas.apply {
            // Drawing into an offscreen layer makes the Clear blend below erase only this button's
            // pixels, so the hole shows what lies beneath.
            val checkPoint = saveLayer(null, null)
            val ownWidth = 2.dp
            // Stroke width
            val width = ownWidth.toPx()
            // A stroke is centered on the circle edge, so half of its width lies outside
            val offsetBecauseStroke = width / 2
            // The hue ring
            drawCircle(
                brush = hueColors,
                radius = (size.minDimension / 2) - offsetBecauseStroke,
                style = Stroke(width),
            )
            // The gap between the hue ring and the color circle
            val gap = width * 2
            // The outline ring around the color circle
            drawCircle(ringColor, radius = (size.minDimension / 2) - gap)
            // The circle for the display color
            val radius = (size.minDimension / 2) - gap - offsetBecauseStroke
            // At 40dp: hue ring radius 19dp, outline 16dp, color 15dp, leaving a 1dp outline edge.
            drawCircle(color, radius = radius)
            if (punchHole) {
                // An outline circle first, then a slightly smaller transparent hole cut into it
                drawCircle(ringColor, radius = size.minDimension / 4)
                // At 40dp this clears a 9dp-radius hole inside a 10dp outline; the paint color is
                // irrelevant under Clear.
                drawCircle(Color.Black, radius = (size.minDimension / 4) - 1.dp.toPx(), blendMode = BlendMode.Clear)
            }
            // Restoring composites the layer, including the cleared hole, back onto the canvas.
            restoreToCount(checkPoint)
        }
    }
}
