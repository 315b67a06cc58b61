/*
 * Taxonomy payload: a primaryKey that defaults to null, plus a required team list.
 */
package net.dallarex.bam.data.constants.models.apiModels.taxonomy

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TaxonomyData(
    val primaryKey: Int? = null,
    val teams: List<Team>
)
