/*
 * Holds one sticker's five JSON fields; every field is required and non-null.
 */
package net.dallarex.bam.data.constants.models.apiModels.stickers

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Sticker(
    val full: String,
    val height: Int,
    val id: String,
    val thumbnail: String,
    val width: Int
)
