/*
 * Pairs a PropertyLink with a dropdown anchored to the same Box. The link shows the current
 * choice, and a tap expands the menu. A pick closes the menu and reports the option's value.
 */
package ly.img.editor.base.components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ly.img.editor.base.engine.PropertyOption

/**
 * A row with the [label] of a property and its current choice, [selectedId] (a string resource). A
 * tap opens the [items]; picking one passes its value to [onSelectedChanged].
 */
@Composable
fun PropertyPicker(
    label: String,
    @StringRes selectedId: Int,
    items: List<PropertyOption>,
    onSelectedChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Only whether the menu is open lives here. The shown choice always comes from selectedId.
    var expanded by remember { mutableStateOf(false) }
    // The Box is the dropdown's anchor, so the menu opens over this row.
    Box(modifier = modifier) {
        PropertyLink(
            label = label,
            secondaryText = stringResource(selectedId),
            onClick = { expanded = true },
        )
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Picking an item with value "a" closes the menu and calls onSelectedChanged("a"). The
            // row updates only once the caller passes a new selectedId.
            items.forEach { item ->
                DropdownMenuItem(
                    text = { Text(stringResource(item.textRes)) },
                    onClick = {
                        expanded = false
                        onSelectedChanged(item.value)
                    },
                )
            }
        }
    }
}
