/*
 * Renders the confirming button of an export-cancel dialog in the theme's error-container colors;
 * a tap hides the dialog by clearing the shared flag, then sends an export cancel event.
 */
package ly.img.editor

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.event.EditorEventHandler

@Composable
fun CancelExportButton(
    eventHandler: EditorEventHandler,
    showCancelDialog: MutableState<Boolean>,
) {
    TextButton(
        onClick = {
            showCancelDialog.value = false

            eventHandler.send(EditorEvent.Export.Cancel())
        },
        colors = ButtonDefaults.textButtonColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer,
        ),
        content = { Text(translation(EditorRes.string.ok)) },
    )
}
