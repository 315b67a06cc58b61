/*
 * Immutable record with required id and name and nullable extras; every field except is_training
 * defaults to null.
 */
package net.dallarex.bam.data.constants.models.apiModels.getViewAlbums

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlbumsData(

    val id: String,
    val name: String,
    val thumbnails:List<String>?=null,
    val content_count:String?=null,
    val image: String?=null,
    val permissions:List<String>?=null,
    val is_training:Boolean?
)
