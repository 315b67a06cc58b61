/*
 * Copies the media item's uri, type, settings list, blob uri and scene string into the current PDF
 * content state through copy.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.utility.LogUtils

suspend fun MainViewModel.updateCreatedContentPDFUri(data: MediaItem) {
    LogUtils.debug("setCreatedContUri", data.toString())
    // The five values go to copy by position, so they fill its first five parameters in order.
    _createdContentPDFUri.value =
        _createdContentPDFUri.value.copy(data.uri, data.type, data.settingsList, data.blobUri, data.sceneString)
}
