/*
 * Copies the media item's uri, type, settings list, blob uri and scene string into the current
 * created-content state through copy.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.utility.LogUtils

suspend fun MainViewModel.updateCreatedContentUri(data: MediaItem) {
    LogUtils.debug("setCreatedContUri", data.toString())
    // The current value is read through createdContentUri, while the new value is written to
    // _createdContentUri.
    _createdContentUri.value =
        createdContentUri.value.copy(data.uri, data.type, data.settingsList, data.blobUri, data.sceneString)
}
