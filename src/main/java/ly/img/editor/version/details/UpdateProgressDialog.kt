package ly.img.editor.version.details

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import ly.img.editor.debug.menu.R

/**
 * The dialog of an update: the download's progress (cancel clears it), the hand-over to the installer
 * (install again or dismiss), or the error.
 */
@Composable
internal fun UpdateProgressDialog(
    progress: UpdateProgress,
    onInstall: () -> Unit,
    onClearProgress: () -> Unit,
) {
    val dismiss = remember(onClearProgress) { DismissProgressAction(onClearProgress) }
    when (progress) {
        is UpdateProgress.Downloading -> AlertDialog(
            // A running download is only left through its cancel button.
            onDismissRequest = UpdateProgressDismissNoOp,
            title = { Text(stringResource(R.string.ly_img_editor_debug_menu_downloading_dialog_title)) },
            text = { LinearProgressIndicator(progress = { progress.progress }) },
            confirmButton = {
                TextButton(onClick = remember(onClearProgress) { ClearProgressAction(onClearProgress) }) {
                    Text(stringResource(R.string.ly_img_editor_debug_menu_cancel))
                }
            },
        )
        is UpdateProgress.Installing -> AlertDialog(
            onDismissRequest = dismiss,
            title = { Text(stringResource(R.string.ly_img_editor_debug_menu_installing_dialog_title)) },
            text = { Text(progress.release.version) },
            confirmButton = {
                TextButton(onClick = onInstall) { Text(stringResource(R.string.ly_img_editor_debug_menu_install)) }
            },
            dismissButton = {
                TextButton(onClick = dismiss) { Text(stringResource(R.string.ly_img_editor_debug_menu_dismiss)) }
            },
        )
        UpdateProgress.Error -> AlertDialog(
            onDismissRequest = dismiss,
            title = { Text(stringResource(R.string.ly_img_editor_debug_menu_error_dialog_title)) },
            text = { Text(stringResource(R.string.ly_img_editor_debug_menu_error_dialog_description)) },
            confirmButton = {
                TextButton(onClick = dismiss) { Text(stringResource(R.string.ly_img_editor_debug_menu_dismiss)) }
            },
        )
    }
}
