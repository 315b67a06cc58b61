/*
 * Holds one page of keyboard content read from JSON: a required list of items, plus optional links
 * and meta objects.
 */
package net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent

import com.squareup.moshi.JsonClass
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.data.constants.models.apiModels.getContent.Meta

@JsonClass(generateAdapter = true)
data class GetKeyboardContent(
    val data: List<KeyboardContentData>,
    val links: Links?,
    val meta: Meta?
)
