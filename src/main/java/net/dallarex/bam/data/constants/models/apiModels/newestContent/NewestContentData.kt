/*
 * Describes one content item. id, type and is_favorited are required, while every other field,
 * including is_owner and dimensions, may be null or absent.
 */
package net.dallarex.bam.data.constants.models.apiModels.newestContent

import com.squareup.moshi.JsonClass

import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions

@JsonClass(generateAdapter = true)
data class NewestContentData(
    val id: String,
    val thumbnail: String?,
    val type: String,
    val is_favorited: Boolean,
    val is_owner: Boolean?,
    val preview: String?,
    val full: String?,
    val title: String?,
    val download: String?,
    val dimensions: Dimensions?,
)
