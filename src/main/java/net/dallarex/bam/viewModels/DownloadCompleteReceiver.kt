/*
 * Handles the completion broadcast for one DownloadManager download in a chain that works through
 * a list of content items one index at a time. When the broadcast's ID matches, it unregisters
 * itself and resolves the downloaded file's URI. Depending on the item type and MIME type, it then
 * saves the file to scoped storage through MainViewModel, or appends a temporary URI or the item's
 * full value to uriList. Next it calls model.downloadFile for the next index, or, after the last
 * item, shares, opens or copies the collected URIs. The loading flag is cleared on every
 * broadcast.
 */
package net.dallarex.bam.viewModels

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.ImageDecoder
import android.os.HandlerThread

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.localModels.shareItem.ShareItem
import net.dallarex.bam.ui.components.utility.share
import net.dallarex.bam.utility.LogUtils

/**
 * The constructor carries the chain state (items, index, uriList, launcher and the save, share,
 * open and copy flags), so the receiver for the last index can act on the uriList handed along
 * through downloadFile.
 */
class DownloadCompleteReceiver(
    private val model: MainViewModel,
    private val downloadId: Long,
    private val downloadManager: DownloadManager,
    private val mimeType: String?,
    private val whatItem: ContentData,
    private val saveToPhone: Boolean?,
    private val fileName: String,
    private val uriList: ArrayList<String>,
    private val index: Int,
    private val items: List<ContentData>,
    private val postText: String?,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>?,
    private val toCopy: Boolean?,
    private val toShare: Boolean?,
    private val toOpen: Boolean?,
    private val handlerThread: HandlerThread
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Cleared before any ID check, so unrelated broadcasts also end the loading state; it is
        // cleared again at the end.
        model.isLoading(false, "")
        // A missing extra yields the -1 default, while a null intent yields null and skips all
        // handling below.
        val id = intent?.getLongExtra(
            DownloadManager.EXTRA_DOWNLOAD_ID, -1
        )
        if (id != null) {
            LogUtils.debug("onRecieve", id.toString())
            if (id.equals(-1)) {
                return
            }

            // Broadcasts for other downloads skip the chain and go straight to quitting the
            // handler thread.
            if (id == downloadId) {
                // Unregistering first means later broadcasts no longer reach this receiver.
                context?.unregisterReceiver(this)
                // DownloadManager returns null here when the download did not succeed.
                val uri = downloadManager.getUriForDownloadedFile(id)
                // Try decoding the download as an image; failures are only logged
                try {
                    val source = ImageDecoder.createSource(context!!.contentResolver, uri)
                    ImageDecoder.decodeBitmap(source)
                } catch (e: Exception) {
                    LogUtils.debug("DownloadFail2", e.toString())
                }
                // With no MIME type nothing is saved or collected, but the chain still moves to
                // the next index or finishes.
                if (mimeType != null) {
                    // The item's own type is checked before the MIME type, so a file or audio item
                    // with MIME image/png still takes this branch.
                    if (whatItem.type == "file" || whatItem.type == "audio") {
                        if (uri != null) {
                            LogUtils.debug("inFile", mimeType.toString())
                            // Saving writes to scoped storage instead of collecting a URI. Save
                            // errors are logged and not rethrown, so the chain carries on.
                            if (saveToPhone == true) {
                                try {
                                    // This check is case-sensitive, and the name is
                                    // original_filename unless it is null or empty, otherwise
                                    // fileName.
                                    if (mimeType.contains("audio")) {
                                        model!!.saveAudioToScopedStorage(
                                            uri,
                                            if (whatItem.original_filename.isNullOrEmpty()) fileName else whatItem.original_filename,
                                            context!!,
                                            mimeType
                                        )
                                    } else {
                                        model!!.saveFileToScopedStorage(
                                            uri, if (whatItem.original_filename.isNullOrEmpty()) fileName else whatItem.original_filename,
                                            context!!, mimeType
                                        )
                                    }
                                } catch (e: Exception) {
                                    LogUtils.debug("saveFileError", e.message.toString())
                                }
                            } else {
                                LogUtils.debug("makeUri", mimeType.toString())

                                // Temp copies use fileName rather than original_filename.
                                uriList!!.add(
                                    model!!.getTempFileUri(
                                        uri,
                                        context!!,
                                        fileName,
                                        mimeType
                                    ).toString()
                                )
                            }
                        }
                    } else if (mimeType.contains("image", true)) {
                        // Unlike the audio and text checks, the image and video checks ignore
                        // case, so IMAGE/JPEG lands here.
                        LogUtils.debug("inImage", mimeType.toString())
                        if (saveToPhone == true) {
                            try {
                                // A null uri throws at the !! inside the try, so it is only logged
                                // like any other save error.
                                model!!.saveImageToScopedStorage(uri!!, fileName, context!!)
                            } catch (e: Exception) {
                                LogUtils.debug("saveFileError", e.message.toString())
                            }
                        } else {
                            LogUtils.debug("makeUri", mimeType.toString())

                            // Without a URI nothing is appended, which leaves uriList with fewer
                            // entries than items.
                            if (uri != null) {
                                uriList!!.add(
                                    model!!.getTempImageUri(
                                        uri,
                                        context!!
                                    ).toString()
                                )
                            }
                        }
                    } else if (mimeType.contains("video", true)) {
                        // Video follows the image branch: it saves by fileName, or appends a
                        // temporary video URI when uri is present.
                        LogUtils.debug("saveVideo", saveToPhone.toString())
                        if (saveToPhone == true) {
                            try {
                                model!!.saveVideoToScopedStorage(uri!!, fileName, context!!)
                            } catch (e: Exception) {
                                LogUtils.debug("saveFileError", e.message.toString())
                            }
                        } else {
                            if (uri != null) {
                                uriList!!.add(
                                    model!!.getTempVideoUri(
                                        uri,
                                        context!!
                                    ).toString()
                                )
                                LogUtils.debug("uriList", uriList.toString())

                            }
                        }
                    } else if (mimeType == "url" || mimeType == "streamable") {
                        // For url and streamable the downloaded file is ignored, and the item's
                        // full value is appended as is.
                        if (whatItem.full != null) {
                            uriList?.add(whatItem.full )
                        }
                    } else if (mimeType.contains("text")) {
                        // Text items add nothing to the list
                    } else {
                        // Any MIME type not matched above also falls back to the item's full
                        // value.
                        if (whatItem.full != null) {
                            uriList?.add(whatItem.full )
                        }
                    }


                }
                // With 3 items, indexes 0 and 1 start the next download, and only index 2 reaches
                // the final action.
                if (index < items.size - 1) {
                    model!!.downloadFile(
                        postText, items, index + 1, uriList, launcher,
                        saveToPhone, toCopy, toShare
                    )
                } else {
                    LogUtils.debug("doneDLing", "here")
                    var item = ShareItem(0)

                    // Saving to the phone ends the chain with no further action. Otherwise share
                    // takes precedence over open, and open over copy.
                    if (saveToPhone != true) {
                        if (toShare == true) {
                            // mimeType and whatItem.type come from the last item only, while
                            // uriList and items cover the whole chain.
                            item = ShareItem(
                                0, postText = postText, uriList = uriList, whatItemType = whatItem.type,
                                type = mimeType, contentData = items
                            )

                            // Without a launcher the built item is not shared and nothing further
                            // happens.
                            if (launcher != null) {
                                share(item, context!!, launcher)
                            }
                        } else if (toOpen == true) {
                            item = ShareItem(
                                0, postText = postText, uriList = uriList, whatItemType = whatItem.type,
                                type = mimeType, contentData = items
                            )
                            if (launcher != null) {
                                // The ShareItem is built the same way as for sharing, and passing
                                // toOpen is the only difference in the call.
                                share(item, context!!, launcher, toOpen)
                            }
                        } else if (toCopy == true) {
                            // Copy keeps only the first collected URI, or an empty string when
                            // none was collected.
                            model!!._keyboardImageUri.value = uriList?.getOrNull(0) ?: ""
                        }
                    }
                }
            }
            // Runs whether or not the ID matched, so any broadcast with an ID other than the -1
            // default stops the thread.
            handlerThread.quitSafely()
        }
        model!!.isLoading(false, "")
    }
}
