/*
 * Wraps a single AlbumsData under the JSON key data, which is required and non-null.
 */
package net.dallarex.bam.data.constants.models.apiModels.getViewAlbums

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class getviewalbums(

    val data: AlbumsData
)
