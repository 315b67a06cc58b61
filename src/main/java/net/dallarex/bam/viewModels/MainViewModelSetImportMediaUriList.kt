/*
 * Checks a picked batch of media URIs against a count limit for its type. If the batch fits, it is
 * published to the import list. If it is too large, a limit dialog is shown instead.
 */
package net.dallarex.bam.viewModels

import android.net.Uri
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.utility.LogUtils

suspend fun MainViewModel.updateImportMediaUriList(data: List<Uri>?, type: String?, clear: Boolean?) {
    LogUtils.debug("setImportMedia", data.toString())

    // The list is reset first, so an empty or rejected batch leaves it empty rather than holding
    // the previous selection.
    _importMediaUriList.value = listOf()

    if (!data.isNullOrEmpty()) {

        // The limits are 25 for image, 5 for video, and 25 for any other or null type. For
        // example, 6 videos fail the check and get the dialog with the video title.
        if (type == "image") {

            if (data.size <= 25) {
                _importMediaUriList.emit(data)
            }
            else {
                // The dialog content is set before the show flag is emitted.
                setDialogModal(Dialog(title = applicationContext.resources.getString(R.string.upload_limit_image_title), message = applicationContext.resources.getString(
                    R.string.upload_limit_message)))
                _showDialogModal.emit(true)
            }
        }
        else if (type == "video") {

            if (data.size <= 5) {
                _importMediaUriList.emit(data)
            }
            else {
                setDialogModal(Dialog(title = applicationContext.resources.getString(R.string.upload_limit_video_title), message = applicationContext.resources.getString(
                    R.string.upload_limit_message)))
                _showDialogModal.emit(true)
            }
            }
        else {

            if (data.size <= 25) {
                _importMediaUriList.emit(data)
            }
            else {
                setDialogModal(Dialog(title = applicationContext.resources.getString(R.string.upload_limit_title), message = applicationContext.resources.getString(
                    R.string.upload_limit_message)))
                _showDialogModal.emit(true)
            }            }

    }

    // This runs after the checks, so clear == true always ends with an empty list, even when data
    // was just accepted.
    if (clear ==true) {
        _importMediaUriList.emit(listOf())
    }


}
