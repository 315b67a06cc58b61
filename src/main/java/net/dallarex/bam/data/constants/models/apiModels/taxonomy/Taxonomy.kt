/*
 * Top-level response wrapper that holds the taxonomy payload under one key.
 */
package net.dallarex.bam.data.constants.models.apiModels.taxonomy

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Taxonomy(
    val data: TaxonomyData
)
