/*
 * Pairs a list of content ids with one album id for Moshi JSON.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MoveCopyContent(
    val content_ids: List<String>,
    val album_id: String,
)
