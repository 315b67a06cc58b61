/*
 * Renders the dialog's dismissing button; a tap only clears the shared visibility flag and sends
 * no editor event.
 */
package ly.img.editor

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun DismissCancelDialogButton(
    showCancelDialog: MutableState<Boolean>,
) {
    TextButton(
        onClick = {
            showCancelDialog.value = false
        },
        content = { Text(translation(EditorRes.string.cancel)) },
    )
}
