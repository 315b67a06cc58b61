/*
 * Export events arrive at onEvent, which records them as the videoExportStatus of an
 * EditorUiState. Overlay reads that status and picks one dialog, and the dialogs are given the
 * event handler for their buttons. A ShareFileEvent is handled as a side effect through the
 * activity and leaves the state as it was.
 */
package ly.img.editor

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.core.content.FileProvider
import java.io.File
import ly.img.editor.base.R
import ly.img.editor.core.event.EditorEvent
import ly.img.editor.core.event.EditorEventHandler

/**
 * The editor's default answers to its events and its default UI over the editor.
 */
object EditorDefaults {
    /**
     * The next [state] after [event]: the status of a video export follows its events, and a file is
     * shared with another app through [activity].
     */
    fun onEvent(
        activity: Activity,
        state: EditorUiState,
        event: EditorEvent,
    ): EditorUiState = when (event) {
        is ShowVideoExportProgressEvent -> state.copy(videoExportStatus = VideoExportStatus.Loading(event.progress))
        is ShowVideoExportSuccessEvent -> state.copy(videoExportStatus = VideoExportStatus.Success(event.file, event.mimeType))
        is ShowVideoExportErrorEvent -> state.copy(videoExportStatus = VideoExportStatus.Error)
        is DismissVideoExportEvent, is EditorEvent.Export.Cancel -> state.copy(videoExportStatus = VideoExportStatus.Idle)
        is ShareFileEvent -> {
            // The state comes back unchanged, so a Success status keeps the result dialog on
            // screen after the chooser closes.
            shareFile(activity, event.file, event.mimeType)
            state
        }
        else -> state
    }

    /**
     * The dialogs of a video export: its progress (with cancel), its result (with share) or its error.
     */
    @Composable
    fun Overlay(
        state: EditorUiState,
        eventHandler: EditorEventHandler,
    ) {
        // Binding status lets the smart cast reach the branches, so Loading(0.4f) hands 0.4 to the
        // progress dialog and Success hands its file and type to the share action.
        when (val status = state.videoExportStatus) {
            is VideoExportStatus.Loading -> VideoExportProgressDialog(status.progress, eventHandler)
            is VideoExportStatus.Success -> VideoExportResultDialog(
                headline = stringResource(R.string.ly_img_editor_export_success_headline),
                label = stringResource(R.string.ly_img_editor_export_success_label),
                onDismiss = DismissVideoExportAction(eventHandler),
                onShare = ShareVideoExportAction(eventHandler, status),
            )
            // A null onShare leaves the error dialog without a share button.
            VideoExportStatus.Error -> VideoExportResultDialog(
                headline = stringResource(R.string.ly_img_editor_export_error_headline),
                label = stringResource(R.string.ly_img_editor_export_error_label),
                onDismiss = DismissVideoExportAction(eventHandler),
                onShare = null,
            )
            // Idle draws no dialog.
            VideoExportStatus.Idle -> Unit
        }
    }

    /**
     * Hands file to another app that the user picks from the system chooser.
     */
    private fun shareFile(
        activity: Activity,
        file: File,
        mimeType: String,
    ) {
        // getUriForFile throws IllegalArgumentException if no FileProvider with this authority is
        // declared, or if the file lies outside its configured paths.
        val uri = FileProvider.getUriForFile(activity, "${activity.packageName}.ly.img.editor.fileprovider", file)
        // The read grant lets the receiving app open the content URI without file access of its
        // own.
        val intent = Intent(Intent.ACTION_SEND)
            .setType(mimeType)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A null title gives the chooser its default heading.
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
