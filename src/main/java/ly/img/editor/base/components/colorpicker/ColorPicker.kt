package ly.img.editor.base.components.colorpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderPositions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ly.img.editor.base.R

/**
 * The colors that the fill and stroke sheets offer.
 */
fun getFillAndStrokeColors(): List<Color> = fillAndStrokeColors

/**
 * Picks a color by its hue, saturation, brightness and, when [showOpacity], opacity. Every change
 * goes to [onColorChange]; [onChangeFinish] runs when the user lets go of a slider.
 */
@Composable
fun ColorPicker(
    color: Color,
    showOpacity: Boolean,
    onColorChange: (Color) -> Unit,
    onChangeFinish: () -> Unit,
) {
    // The picker keeps its own HSV values, so the hue stays where it is while the color is grey.
    var hsv by remember { mutableStateOf(color.toHsv()) }
    var alpha by remember { mutableStateOf(color.alpha) }
    // The last color that the picker gave out; another color comes from outside and is taken over.
    var emitted by remember { mutableStateOf(color) }
    if (color != emitted) {
        hsv = color.toHsv()
        alpha = color.alpha
        emitted = color
    }
    fun change(newHsv: FloatArray = hsv, newAlpha: Float = alpha) {
        hsv = newHsv
        alpha = newAlpha
        emitted = hsvToColor(newHsv, newAlpha)
        onColorChange(emitted)
    }
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            ColorPreview(color = hsvToColor(hsv, alpha))
            Column(modifier = Modifier.weight(1f)) {
                Text(stringResource(R.string.ly_img_editor_hue))
                HueSlider(
                    value = hsv[0],
                    onValueChange = { change(newHsv = floatArrayOf(it, hsv[1], hsv[2])) },
                    onValueChangeFinished = onChangeFinish,
                )
            }
        }
        Slider(
            value = hsv[1],
            onValueChange = { change(newHsv = floatArrayOf(hsv[0], it, hsv[2])) },
            onValueChangeFinished = onChangeFinish,
        )
        Slider(
            value = hsv[2],
            onValueChange = { change(newHsv = floatArrayOf(hsv[0], hsv[1], it)) },
            onValueChangeFinished = onChangeFinish,
        )
        if (showOpacity) {
            Text(stringResource(R.string.ly_img_editor_opacity))
            Slider(
                value = alpha,
                onValueChange = { change(newAlpha = it) },
                onValueChangeFinished = onChangeFinish,
            )
        }
    }
}

/**
 * A slider over the hues, 0 to 360 degrees, drawn over the colors of the hues by default.
 */
@Composable
fun HueSlider(
    value: Float,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: () -> Unit,
    modifier: Modifier = Modifier,
    track: @Composable (SliderPositions) -> Unit = `ComposableSingletons$HueSliderKt`.`lambda-1`,
) {
    Slider(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        onValueChangeFinished = onValueChangeFinished,
        track = { track(SliderPositions(0f..(it.value / 360f))) },
        valueRange = 0f..360f,
    )
}

/**
 * The track of the hue slider: the hues from red round to red.
 */
@Composable
fun Track() {
    val hues = remember { (0..6).map { Color.hsv(it * 60f % 360f, 1f, 1f) } }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(12.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(Brush.horizontalGradient(hues)),
    )
}

private fun Color.toHsv(): FloatArray = FloatArray(3).also {
    android.graphics.Color.RGBToHSV((red * 255).toInt(), (green * 255).toInt(), (blue * 255).toInt(), it)
}

private fun hsvToColor(hsv: FloatArray, alpha: Float): Color = Color.hsv(hsv[0].coerceIn(0f, 360f), hsv[1], hsv[2], alpha)
