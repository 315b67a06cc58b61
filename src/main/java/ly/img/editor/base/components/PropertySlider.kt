/*
 * Draws a controlled slider for one property inside a card. It keeps no state of its own: the
 * value shown and the thumb position both come from value, so the caller must feed each
 * onValueChange back in or the thumb springs back. onValueChangeFinished marks the end of a drag,
 * which suits a single commit of the change.
 */
package ly.img.editor.base.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.util.Locale
import ly.img.editor.core.ui.UiDefaults

/**
 * A card with the [label] of a property, its [value] and a slider over [valueRange]. Each move of the
 * slider goes to [onValueChange]; [onValueChangeFinished] runs when the user lets go.
 */
@Composable
fun PropertySlider(
    label: String,
    value: Float,
    onValueChange: (Float) -> Unit,
    onValueChangeFinished: () -> Unit,
    valueRange: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
) {
    Card(modifier = modifier, colors = UiDefaults.cardColors) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Row(modifier = Modifier.fillMaxWidth()) {
                // The weighted label pushes the number to the right edge of the row.
                Text(text = label, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                // Locale.US keeps a period as the decimal separator on every device. Two places
                // round 0.456 to "0.46".
                Text(
                    text = String.format(Locale.US, "%.2f", value),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // Moves report values inside valueRange. With 0f..1f, the middle of the track gives
            // 0.5.
            Slider(
                value = value,
                onValueChange = onValueChange,
                onValueChangeFinished = onValueChangeFinished,
                valueRange = valueRange,
            )
        }
    }
}
