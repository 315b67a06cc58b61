// Stand-in for LightCompressor (com.abedelazizshe.lightcompressorlibrary), a video compressor that no
// registry serves here: it compresses nothing. Each video is copied unchanged into the app-specific
// storage folder and handed on through the listener (onStart, then onSuccess with its size and path,
// or onFailure when it cannot be read).
package com.abedelazizshe.lightcompressorlibrary

import android.content.Context
import android.net.Uri
import com.abedelazizshe.lightcompressorlibrary.config.AppSpecificStorageConfiguration
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import java.io.File

enum class VideoQuality { VERY_HIGH, HIGH, MEDIUM, LOW, VERY_LOW }

interface CompressionListener {
    fun onStart(index: Int)
    fun onSuccess(index: Int, size: Long, path: String?)
    fun onFailure(index: Int, failureMessage: String)
    fun onProgress(index: Int, percent: Float)
    fun onCancelled(index: Int)
}

object VideoCompressor {
    @JvmStatic
    fun start(
        context: Context,
        uris: List<Uri>,
        isStreamable: Boolean,
        sharedStorageConfiguration: Any?,
        appSpecificStorageConfiguration: AppSpecificStorageConfiguration?,
        configureWith: Configuration,
        listener: CompressionListener,
    ) {
        val folder = File(context.filesDir, appSpecificStorageConfiguration?.subFolderName ?: "")
        folder.mkdirs()
        uris.forEachIndexed { index, uri ->
            listener.onStart(index)
            val name = configureWith.videoNames.getOrNull(index) ?: "video$index"
            val file = File(folder, "$name.mp4")
            val input = context.contentResolver.openInputStream(uri)
            if (input == null) {
                listener.onFailure(index, "cannot read $uri")
            } else {
                input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
                listener.onProgress(index, 100f)
                listener.onSuccess(index, file.length(), file.path)
            }
        }
    }
}
