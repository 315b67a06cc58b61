/*
 * Top-level response body: a required list of ContentData items, plus optional links and meta.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetContent(
    val data: List<ContentData>,
    val links: Links?,
    val meta: Meta?
)
