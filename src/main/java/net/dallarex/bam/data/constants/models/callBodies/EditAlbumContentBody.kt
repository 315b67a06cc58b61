/*
 * Request body holding two required lists of string ids, one for albums and one for content.
 */
package net.dallarex.bam.data.constants.models.callBodies

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EditAlbumContentBody(
    val album_ids: kotlin.collections.List<kotlin.String>,
    val content_ids: kotlin.collections.List<kotlin.String>,
)
