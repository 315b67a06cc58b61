/*
 * Draws a single header row for an inner screen of a sheet. The two callbacks are independent, so
 * going back and closing the whole sheet stay separate actions for the caller to wire.
 */
package ly.img.editor.base.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The header of a sheet's inner screen: a back button, the [title] and a button that closes the sheet.
 */
@Composable
fun NestedSheetHeader(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    onClose: () -> Unit,
) {
    // Both buttons keep their size, and the weighted title takes all the width left between them.
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack, content = nestedSheetHeaderBackIcon)
        // Because of the weight, a long title wraps within its share and doesn't push the close
        // button out of the row.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge,
        )
        IconButton(onClick = onClose, content = nestedSheetHeaderCloseIcon)
    }
}
