/*
 * Starts a download of the first item through repository.downloadFile when a user token exists;
 * without one it only clears isLoading. items must not be empty, since element 0 is read directly.
 */
package net.dallarex.bam.network

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.utility.LogUtils

fun runDownloadRedirect(
    items: List<ContentData>,
    repository: Repository,
    context: Context,
    shareItem: (mimeType: String, uri: Uri, context: Context) -> Unit,
    isLoading: MutableState<Boolean>
) {
    LogUtils.debug("redirecting", "yay")
    LogUtils.debug("redirecting", items[0].toString())
    val token = repository.userData.value?.token

    if (token != null) {

              // Types containing "url" or "streamable" are downloaded without an explicit URL.
              // Image, video and audio pass the item's full URL. "text" and any other type do
              // nothing and leave isLoading unchanged.
              if (items[0].type.contains("url") || items[0].type.contains("streamable")) {
                repository.downloadFile(
                    items,
                    0,
                    context = context,
                    shareItem = shareItem,
                    isLoading = isLoading
                )
            } else if (items[0].type == "image" || items[0].type == "video" || items[0].type == "audio") {
                repository.downloadFile(
                    items,
                    0,
                    downloadUrl = items[0].full,
                    context = context,
                    shareItem = shareItem, isLoading = isLoading
                )
            }  else if (items[0].type == "text") {
            }
    } else {
        isLoading.value = false
    }
}
