/*
 * Holds a shared post's id with optional text, URI strings, type labels, timestamp and ContentData
 * list; only id is required in JSON.
 */
package net.dallarex.bam.data.constants.models.localModels.shareItem

import com.squareup.moshi.JsonClass
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData

@JsonClass(generateAdapter = true)
data class ShareItem(
    val id: Int,
    val postText: String? = null,
    val uriList: List<String>? = null,
    val type: String? = null,
    val whatItemType: String? = null,
    val timeStamp: String? = null,
    val contentData: List<ContentData>? = null
)
