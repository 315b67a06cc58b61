/*
 * Copies the remaining bytes of a ByteBuffer into a new file in the images subfolder of the cache.
 * The file is then exposed through a FileProvider content URI and published to _createdContentUri
 * as a MediaItem typed image/jpeg.
 */
package net.dallarex.bam.viewModels

import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.utility.LogUtils

suspend fun MainViewModel.saveArchiveSuspend(archivedScene: ByteBuffer
                                      
){
    LogUtils.debug("blob2", archivedScene.capacity().toString())
    // Only position to limit is copied, not the whole capacity. get advances the position, so the
    // buffer is consumed by this call.
    var bytes = ByteArray(archivedScene.remaining())
    LogUtils.debug("arrayBefore", bytes.size.toString())
    archivedScene.get(bytes)
    LogUtils.debug("blob2", bytes.size.toString())
    LogUtils.debug("arrayAfter", bytes.size.toString())
    val cacheDir = File(applicationContext.cacheDir, "images")
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    // The current nanoTime is used as the file name, and any existing file with that name is
    // deleted below.
    val cachefile = File(cacheDir, System.nanoTime().toString())
    try {
        if (cachefile.exists()) {
            try {
                cachefile.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    } catch (e: Exception) {
        LogUtils.debug(
            "fileExists",
            cachefile.path.toString()
        )
    }
    LogUtils.debug(
        "fileExists",
        cachefile.path.toString()
    )
    LogUtils.debug(
        "fos.write",
        applicationContext.cacheDir.path.toString()
    )

    // use closes the stream even if the write fails, and write exceptions reach the caller.
    FileOutputStream(cachefile).use { fos ->
        fos.write(bytes)
    }

    LogUtils.debug(
        "fos.writeDone",
        applicationContext.cacheDir.path.toString()
    )

    // FileProvider needs this authority to match a declared provider whose paths cover the cache
    // images folder; otherwise it throws IllegalArgumentException.
    val uriCpy = FileProvider.getUriForFile(
        applicationContext,
        "net.dallarex.bam.fileprovider",
        cachefile)

    _createdContentUri.value = (MediaItem(null, "image/jpeg", null, uriCpy))
}
