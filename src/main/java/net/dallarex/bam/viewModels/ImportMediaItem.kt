/*
 * Imports a picked content URI into the view model according to its MIME type. Images, audio and
 * other files go straight to createFileInfoItem. Videos also get a duration, and once they are
 * past a byte-size limit they are compressed with LightCompressor first. Compression reports back
 * through a listener, whose onSuccess starts a coroutine on viewModelScope to record the
 * compressed copy. The album list comes from the current screen route.
 */
package net.dallarex.bam.viewModels

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.abedelazizshe.lightcompressorlibrary.CompressionListener
import com.abedelazizshe.lightcompressorlibrary.VideoCompressor
import com.abedelazizshe.lightcompressorlibrary.VideoQuality
import com.abedelazizshe.lightcompressorlibrary.config.AppSpecificStorageConfiguration
import com.abedelazizshe.lightcompressorlibrary.config.Configuration
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.utility.LogUtils

suspend fun MainViewModel.importMediaItem(index: Int, uri: Uri, context: Context
    
){
LogUtils.debug("uploadDebugStart", index.toString())
    // A null type fails every contains check below, so the item is imported as "file".
    val type = context.contentResolver.getType(uri)
    LogUtils.debug("TypeDumb?",type.toString())

    // A null size ends the import with a toast, and nothing is created.
    val fileSize = getFileSize(uri)
    if (fileSize != null) {
        // contains matches any subtype, so "image/png" and "image/jpeg" both take this branch.
        if (type?.contains("image") == true) {
            createFileInfoItem(uri, "image", albums = null, null)
        } else if (type?.contains("video") == true) {


            // The duration is turned into a string once here, and both video paths use it,
            // including the compression callback.
            val duration = getVideoDuration(uri).toString()

            val descriptor = applicationContext.contentResolver.openAssetFileDescriptor(uri, "r")


            // use closes the descriptor. A null descriptor gives 0, which falls under the
            // threshold, so the video is imported uncompressed.
            val originalSize = descriptor?.use { it.length } ?: 0L
            // start is a var because onStart resets it. onSuccess divides the elapsed milliseconds
            // by 1000 with integer division, so 12,500 ms is logged as 12.
            var start: Long = System.currentTimeMillis()


            // Videos below 5,000,000 bytes are imported as they are; larger ones are compressed first
            if (originalSize < 5000000L) {
                // On the MyContent route the video is tagged with the id of every album currently
                // held in albums. Anywhere else it is tagged "uncategorized".
                createFileInfoItem(uri, "video", albums = if (_currentScreen.value == ScreenData.MyContent.route) {
                    val list = albums.value
                    list.map { it.id }
                } else {
                    listOf("uncategorized")
                }, duration = duration
                )

            }else{
                try {

                // Results come back through the listener below rather than as a return value, and
                // the output is written to app-specific storage.
                VideoCompressor.start(
                applicationContext,
                listOf(uri),
                false,
                null,
                AppSpecificStorageConfiguration("shared_images/images"),
                Configuration(
                quality = VideoQuality.VERY_HIGH,
                isMinBitrateCheckEnabled = false,
                videoBitrateInMbps = 6,
                disableAudio = false,
                keepOriginalResolution = false,
                videoNames = listOf("HowBigger?"),
                ),
                        object : CompressionListener {
                            override fun onSuccess(index: Int, size: Long, path: String?) {
                                LogUtils.debug("spellBound", "originalSize: " + originalSize.toString())
                                LogUtils.debug("spellBound", "compressed: " + size.toString())
                                val end = System.currentTimeMillis()
                                LogUtils.debug("spellBound", "conversion time: " + (end - start)/1000)
                                LogUtils.debug("compressPath", path.toString())
                                // The compressed file's path becomes a file URI, which is recorded
                                // in place of the original content URI.
                                val uriFromPath = Uri.fromFile(File(path!!))
                                LogUtils.debug("duration:", duration)
                                LogUtils.debug("urifromPath", uriFromPath.path.toString())
                                val finalUri = uriFromPath
                                // The callback is not a coroutine, so the item is created in a new
                                // IO coroutine. The route is read again at this moment, so albums
                                // follow the screen as it is on completion.
                                viewModelScope.launch(Dispatchers.IO) {
                                    createFileInfoItem(
                                        finalUri,
                                        "video",
                                        albums = if (_currentScreen.value == ScreenData.MyContent.route)
                                        { val list = albums.value
                                            list.map { it.id }
                                        }
                                        else {
                                            listOf("uncategorized")
                                        },
                                        duration = duration
                                    )
                                }

                            }

                            override fun onProgress(index: Int, percent: Float) {

                            }


                            // On failure the message is only logged, and no item is created for
                            // the video.
                            override fun onFailure(index: Int, failureMessage: String) {
                                LogUtils.debug("compressionFailure", failureMessage)
                            }

                            override fun onCancelled(index: Int) {
                            }


                            // start is reset here, so the logged conversion time leaves out any
                            // wait before compression began.
                            override fun onStart(index: Int) {
                                start = System.currentTimeMillis()
                            }
                        },



                    )
            } catch (e: Exception) {
                // An exception thrown while starting compression is logged, and the video is not
                // imported.
                LogUtils.debug("videoCompError", e.message.toString())
            }

        }

        } else if (type?.contains("audio") == true) {
            createFileInfoItem(uri, "audio", albums = null, null)
        } else {
            createFileInfoItem(uri, "file", albums = null, null)
        }
    } else {
        Toast.makeText(context, "sizeNull", Toast.LENGTH_LONG).show()
    }
    LogUtils.debug("endedUpload", uri.path.toString())

}
