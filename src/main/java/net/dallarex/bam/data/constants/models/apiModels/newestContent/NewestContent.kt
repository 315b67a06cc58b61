/*
 * Holds one page of newest content: a required list of items plus optional Links and Meta from the
 * response.
 */
package net.dallarex.bam.data.constants.models.apiModels.newestContent

import com.squareup.moshi.JsonClass

import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.data.constants.models.apiModels.getContent.Meta

@JsonClass(generateAdapter = true)
data class NewestContent(
    val data: List<NewestContentData>,
    val links: Links?,
    val meta: Meta?,
)
