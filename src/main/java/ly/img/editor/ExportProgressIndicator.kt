/*
 * Draws a circular export progress indicator on a Compose Canvas. First, a half-circle arc filled
 * with a sweep gradient spins around the center, driven by an infinite 1500 ms linear rotation.
 * Then a solid-color progress arc is drawn on top of it. The progress arc starts at the top and
 * grows clockwise as the animated progress rises. Both drawing helpers inset their arc by half the
 * stroke width, so the stroke stays inside the canvas.
 */
package ly.img.editor

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun ExportProgressIndicator(
    progress: Float,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    gradientColor: Color = MaterialTheme.colorScheme.onSurface,
    strokeWidth: Dp = 8.dp,
    size: Dp = 72.dp + 72.dp,
) {
    // Smooths progress changes with the default progress animation spec instead of jumping. A
    // progress of 0.25 settles at a 90° sweep.
    val animatedProgress by animateFloatAsState(
        progress,
        ProgressIndicatorDefaults.ProgressAnimationSpec,
    )
    // Converts the dp stroke width to pixels with the current density, so both arcs share one
    // rounded-cap stroke.
    val stroke = with(LocalDensity.current) {
        Stroke(
            width = strokeWidth.toPx(),
            cap = StrokeCap.Round,
        )
    }

    val infiniteTransition = rememberInfiniteTransition()
    // Runs linearly from 0 to 360 every 1500 ms, then starts over.
    val rotationAngle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = LinearEasing),
        ),
        label = "Gradient Rotation",
    )

    // Keyed on gradientColor, so the brush is rebuilt only when that color changes. The
    // transparent stops at both ends make the arc fade out at its tips.
    val sweepGradient = remember(gradientColor) {
        Brush.sweepGradient(
            0.02f to Color.Transparent,
            0.5f to gradientColor.copy(alpha = 0.24f),
            1.0f to Color.Transparent,
        )
    }
    // With the defaults, the canvas is 144dp - 2 × 8dp = 128dp square.
    Canvas(
        Modifier
            .progressSemantics(animatedProgress)
            .size(size - (strokeWidth * 2)),
    ) {
        // Draw the rotating gradient arc and the static progress arc
        drawSweepGradientCircularIndicator(rotationAngle, stroke, sweepGradient)
        // In Compose, 0° points right and angles run clockwise, so 270° is the top. A progress of
        // 1 sweeps the full 360°.
        drawCircularIndicator(270f, animatedProgress * 360f, color, stroke)
    }
}

private fun DrawScope.drawSweepGradientCircularIndicator(
    rotationAngle: Float,
    stroke: Stroke,
    gradientBrush: Brush,
) {
    // Half-circle arc rotated around the center
    withTransform({
        // The -180° offset puts the 0..180° arc across the upper half when rotationAngle is 0.
        this.rotate(degrees = rotationAngle + -180f, pivot = this.center)
    }) {
        // Uses size.width for both sides, so the arc stays circular inside the square canvas.
        drawArc(
            gradientBrush,
            0f,
            180f,
            false,
            Offset(stroke.width / 2, stroke.width / 2),
            Size(size.width - stroke.width, size.width - stroke.width),
            style = stroke,
        )
    }
}

/**
 * Uses the same inset geometry as the gradient arc, so both arcs lie on one circle.
 */
private fun DrawScope.drawCircularIndicator(
    startAngle: Float,
    sweep: Float,
    color: Color,
    stroke: Stroke,
) {
    drawArc(
        color,
        startAngle,
        sweep,
        false,
        Offset(stroke.width / 2, stroke.width / 2),
        Size(size.width - stroke.width, size.width - stroke.width),
        style = stroke,
    )
}
