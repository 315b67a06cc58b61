/*
 * Emits a non-null dialog and shows it only when show is true; a null dialog hides the modal and
 * ignores show.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog

suspend fun MainViewModel.emitDialogModal(
    dialog: Dialog?,
    show: Boolean?
) {
    dialog?.let {
        _dialogData.emit(it)
        if (show == true) {
            _showDialogModal.emit(true)
        }
    } ?: run {
        _showDialogModal.emit(false)
    }
}
