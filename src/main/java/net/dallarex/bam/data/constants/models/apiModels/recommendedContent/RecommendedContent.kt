/*
 * Holds a JSON response of recommended items: the data list is required, while links and meta may
 * be absent or null.
 */
package net.dallarex.bam.data.constants.models.apiModels.recommendedContent

import com.squareup.moshi.JsonClass
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.data.constants.models.apiModels.getContent.Meta

@JsonClass(generateAdapter = true)
data class RecommendedContent(
    val data: List<RecommendedContentData>,
    val links: Links?,
    val meta: Meta?
)
