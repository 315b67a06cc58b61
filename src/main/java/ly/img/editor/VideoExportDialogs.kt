/*
 * Draws the two dialogs of a video export. The progress dialog can't be closed by back or an
 * outside tap, so its cancel button is the only way out, and that button first opens a
 * confirmation dialog whose visibility is local state. The result dialog serves both success and
 * error, and it shows a share button only when it is given a share action.
 */
package ly.img.editor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import ly.img.editor.base.R
import ly.img.editor.core.event.EditorEventHandler
import ly.img.editor.video.R as VideoR

/**
 * The dialog of a video export in progress; its cancel button asks before it cancels the export.
 */
@Composable
internal fun VideoExportProgressDialog(
    progress: Float,
    eventHandler: EditorEventHandler,
) {
    // This state is local to this composition, so the confirmation closes along with the progress
    // dialog when the status leaves Loading.
    val showCancelDialog = remember { mutableStateOf(false) }
    // The empty dismiss request and both dismiss flags keep the dialog open until the status
    // changes.
    AlertDialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        title = { Text(stringResource(R.string.ly_img_editor_export_progress_headline)) },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The progress value is passed through unchanged.
                ExportProgressIndicator(progress)
                Text(stringResource(R.string.ly_img_editor_export_progress_label))
            }
        },
        confirmButton = {
            TextButton(onClick = { showCancelDialog.value = true }) { Text(translation(EditorRes.string.cancel)) }
        },
    )
    // The confirmation is drawn over the progress dialog, which stays composed beneath it. Back or
    // an outside tap only sets the flag back to false, and the export goes on.
    if (showCancelDialog.value) {
        // The cancel button gets both the handler and the flag, and the other button gets only the
        // flag.
        AlertDialog(
            onDismissRequest = { showCancelDialog.value = false },
            title = { Text(stringResource(R.string.ly_img_editor_export_cancel_dialog_title)) },
            text = { Text(stringResource(R.string.ly_img_editor_export_cancel_dialog_text)) },
            confirmButton = { CancelExportButton(eventHandler, showCancelDialog) },
            dismissButton = { DismissCancelDialogButton(showCancelDialog) },
        )
    }
}

/**
 * The dialog of a finished video export: [onShare] hands the video on, when there is one.
 */
@Composable
internal fun VideoExportResultDialog(
    headline: String,
    label: String,
    onDismiss: () -> Unit,
    onShare: (() -> Unit)?,
) {
    // onDismiss serves both the dismiss request and the dismiss button, so back or an outside tap
    // closes the dialog the same way the button does.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(headline) },
        text = { Text(label) },
        confirmButton = {
            // Hands the video on to another app.
            onShare?.let {
                // When onShare is null the confirm slot composes nothing, so only the dismiss
                // button shows.
                TextButton(onClick = it) {
                    // The text beside the icon already labels the button, so the icon needs no
                    // description.
                    Icon(Icons.Filled.Share, contentDescription = null, modifier = Modifier.padding(end = 8.dp))
                    Text(stringResource(VideoR.string.ly_img_editor_export))
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.ly_img_editor_dismiss)) }
        },
    )
}
