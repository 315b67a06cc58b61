/*
 * Renders a full-width settings row with a title on the left and a switch on the right, reporting
 * every toggle through one callback. The caller owns the checked state: nothing is stored here, so
 * the switch only moves on screen once the caller passes a new isChecked back in.
 */
package ly.img.editor.base.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import ly.img.editor.core.theme.surface1

@Composable
fun PropertySwitch(title: String, enabled: Boolean = true, isChecked: Boolean, onPropertyChange: (value: Boolean) -> Unit) {
    // When enabled, a tap anywhere on the row sends the inverse of the current value (isChecked
    // false sends true); when disabled, the row gets no click handler and keeps only its
    // background.
    val modifier: Modifier = if (enabled) {
        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface1).clickable {
            onPropertyChange(!isChecked)
        }
    } else {
        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface1)
    }
    Row(
        modifier = modifier.padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.padding(start = 16.dp),
            text = title,
            style = MaterialTheme.typography.bodyLarge,
        )
        // The switch itself reports its new value through the same callback, and enabled also dims
        // it and blocks its input.
        Switch(
            checked = isChecked,
            onCheckedChange = onPropertyChange,
            enabled = enabled,
            modifier = Modifier.padding(end = 16.dp)
        )
    }
}

@Composable
@PreviewLightDark
fun PreviewPropertySwitch() {
    PropertySwitch(title = "Title", isChecked = true, onPropertyChange = {})
}
