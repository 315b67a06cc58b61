/*
 * Describes one recommended item as read from JSON: id, type and is_favorited must be present,
 * while every other field, including is_owner and dimensions, may be null.
 */
package net.dallarex.bam.data.constants.models.apiModels.recommendedContent

import com.squareup.moshi.JsonClass
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions

@JsonClass(generateAdapter = true)
data class RecommendedContentData (
        val id: String,
        val thumbnail: String?,
        val type: String,
        val is_favorited: Boolean,
        val is_owner: Boolean?,
        val preview: String?,
        val full: String?,
        val title: String?,
        val download: String?,
        val dimensions: Dimensions?
)
