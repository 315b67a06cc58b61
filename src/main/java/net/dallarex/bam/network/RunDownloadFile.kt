/*
 * Downloads the clicked content item with the system DownloadManager and, once the download
 * finishes, shares it. The mime type and target folder name come from the item's type, and for
 * audio also from the file extension; the file name joins the title, the current time and the mime
 * subtype. For videos the URL is first resolved through repository.getRedirect. After the request
 * is queued, a broadcast receiver waits for the matching download id, unregisters itself, copies
 * the file to a temporary URI through the repository, stores that URI in uri, calls shareItem and
 * clears isLoading.
 */
package net.dallarex.bam.network

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.HandlerThread

import androidx.compose.runtime.MutableState
import androidx.core.content.ContextCompat

import kotlin.jvm.internal.Ref

import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.utility.LogUtils

/**
 * Returns true only when the query yields a row with a status column whose value is
 * STATUS_SUCCESSFUL; a null cursor or an empty result gives false.
 */
private fun isDownloadSuccessful(downloadManager: DownloadManager, id: Long): Boolean {
    downloadManager.query(DownloadManager.Query().setFilterById(id))?.use { cursor ->
        if (cursor.moveToFirst()) {
            val index = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            return index >= 0 && cursor.getInt(index) == DownloadManager.STATUS_SUCCESSFUL
        }
    }
    return false
}

suspend fun runDownloadFile(
    context: Context,
    items: List<ContentData>,
    clickedIndex: Int,
    downloadUrl: String?,
    repository: Repository,
    uri: Ref.ObjectRef<String>,
    shareItem: (mimeType: String, uri: Uri, context: Context) -> Unit,
    isLoading: MutableState<Boolean>
) {

    val downloadManager = context.getSystemService(
        Context.DOWNLOAD_SERVICE
    ) as DownloadManager

    val thread = HandlerThread("hit")
    thread.start()
    thread.looper

    // For audio the extension is taken after the last dot and lowercased, so "Song.MP3" gives
    // "mp3" and then "audio/mp3". A name with no dot yields the whole name, which falls through to
    // application/octet-stream.
    val whatItemMimeType = when (items[clickedIndex].type) {
        "image" -> "image/jpeg"
        "video" -> {
            "video/mp4"
        }
        "audio" -> {
            if (items[clickedIndex].original_filename.isNullOrEmpty()) {
                "application/octet-stream"
            } else {
                LogUtils.debug("name", items[clickedIndex].original_filename!!.substringAfterLast("."))
                when (items[clickedIndex].original_filename!!.substringAfterLast(".").lowercase()) {
                    "aac" -> "audio/aac"
                    "mp3" -> "audio/mp3"
                    "m4a" -> "audio/m4a"
                    "mdb" -> "application/vnd.ms-access"
                    "wav" -> "audio/wav"
                    else -> "application/octet-stream"
                }
            }
        }
        "streamable" -> "streamable"
        "template" -> ""
        "url" -> "url"
        else -> "text/plain"
    }
    LogUtils.debug("whatItemMimeType", whatItemMimeType.toString())

    // This is only a folder name passed to setDestinationInExternalFilesDir, so the file lands in
    // the app's own external files area under that name.
    val getDirectory = when (items[clickedIndex].type) {
        "video" -> {
            Environment.DIRECTORY_MOVIES
        }

        "url" -> Environment.DIRECTORY_DOCUMENTS
        "template" -> Environment.DIRECTORY_PICTURES
        "image" -> Environment.DIRECTORY_PICTURES
        else -> Environment.DIRECTORY_DOCUMENTS
    }

    // For example, title "Cat", time 1234 and "image/jpeg" give "Cat.1234.jpeg". A mime value with
    // no slash, such as "url", is used whole, and the empty template value leaves a trailing dot.
    val filename = items[clickedIndex].title + "." + System.currentTimeMillis() + "." + whatItemMimeType.substringAfterLast("/")

    // An explicit downloadUrl takes priority over the item's full URL.
    var urlComing = if (downloadUrl != null) downloadUrl else items[clickedIndex].full

    // The redirect result replaces urlComing only when a response exists and is successful;
    // otherwise the URL from the previous step is kept.
    if (items[clickedIndex].type == "video") {

        items[clickedIndex].full?.let { url ->
            val token = "Bearer " + repository.userData.value?.token

            val response = repository.getRedirect(url, token)
            if (response != null) {
                if (response.isSuccessful) {
                    // The resolved video location is read from the "url=" part of the response text
                    urlComing =
                        response.toString().substringAfter("url=").substringBefore("}")
                }
            }

        }
    }

    val downloadRef = DownloadManager.Request(Uri.parse(urlComing)).apply {
        setTitle(filename)
        setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
        setMimeType(whatItemMimeType)
        setAllowedOverMetered(true)
        setAllowedOverRoaming(true)
        setDestinationInExternalFilesDir(
            context, getDirectory, filename
        )
    }

    // This is held in a LongRef so the receiver below can read the id assigned by enqueue.
    val downloadID = Ref.LongRef().apply { element = 0L }

    // If enqueue throws, the thread is stopped, loading is cleared and the function returns before
    // any receiver is registered.
    try {
        downloadID.element = downloadManager.enqueue(downloadRef)
    } catch (e: Exception) {
        LogUtils.debug("e", e.toString())
        thread.quitSafely()
        isLoading.value = false
        return
    }

    val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A missing extra reads as -1, which is ignored below.
            val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

            id?.let { completedId ->
                LogUtils.debug("onRecieve", completedId.toString())
                if (completedId != -1L) {
                    // Broadcasts for other downloads leave the receiver registered, so it keeps
                    // waiting for its own id.
                    if (completedId == downloadID.element) context.unregisterReceiver(this)

                    // When its own download did not succeed, the receiver is already unregistered,
                    // nothing is shared and isLoading is left unchanged.
                    if (completedId == downloadID.element && isDownloadSuccessful(downloadManager, completedId)) {
                        try {
                            downloadManager.getUriForDownloadedFile(completedId)
                        } catch (e: Exception) {
                            LogUtils.debug("uriTry", e.toString())
                        }
                        val getUriForDownload = downloadManager.getUriForDownloadedFile(completedId)

                        // The repository helper is picked by comparing whatItemMimeType with these
                        // strings.
                        val tempUri: Uri = when (whatItemMimeType) {
                            "image" -> {
                                repository.getTempImageUri(getUriForDownload, context)
                            }
                            "video" -> repository.getTempVideoUri(getUriForDownload, context, false)
                            else -> repository.getTempFileUri(getUriForDownload, context, filename, whatItemMimeType)

                        }
                        LogUtils.debug("mimeType", whatItemMimeType.toString())
                        LogUtils.debug("uri", tempUri.toString())

                        // The temporary URI is written into the shared ref so the caller can read
                        // it after the callback runs.
                        uri.apply {
                            uri.element = tempUri.toString()
                        }
                        val mime: ContentResolver = context.contentResolver
                        // getType may return null, and toString then passes the text "null" to
                        // shareItem.
                        val typeOfMime = mime.getType(tempUri)

                        // Share failures are only logged, so isLoading is still cleared
                        // afterwards.
                        try {
                            shareItem(typeOfMime.toString(), tempUri, context)
                        } catch (e: Exception) {
                            LogUtils.debug("exceptionGettingURI", "reop")
                        }
                        isLoading.value = false
                    }
                }
            }
        }
    }
    thread.quitSafely()

    // The function returns right after this call; the rest of the work runs later in onReceive
    // when the completion broadcast arrives.
    ContextCompat.registerReceiver(
        context,
        onDownloadComplete,
        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
        ContextCompat.RECEIVER_EXPORTED
    )
}
