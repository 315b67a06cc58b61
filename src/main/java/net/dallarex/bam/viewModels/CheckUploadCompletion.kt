/*
 * Clears the upload jobs, URI list, counter and upload albums once the item counter reaches the
 * expected total.
 */
package net.dallarex.bam.viewModels

import net.dallarex.bam.utility.LogUtils

fun MainViewModel.checkUploadCompletion(){
    Thread.sleep(300)
    LogUtils.debug("currentItemNumber", currentItemNumber.value.toString())
    // The counter must equal three times the list size, so 4 URIs need it at 12.
    if (currentItemNumber.value == importMediaUriList.value.size*3) {
        _uploadJobs.value = arrayListOf()
        setImportMediaUriList(clear = true)
        _currentItemNumber.value = 0
        setUploadAlbums(null)
    }
}
