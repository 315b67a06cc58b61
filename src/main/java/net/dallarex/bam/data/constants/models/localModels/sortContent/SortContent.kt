/*
 * Pairs a list of id strings with an optional before string that defaults to null.
 */
package net.dallarex.bam.data.constants.models.localModels.sortContent

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SortContent(
    val ids: List<String>,
    val before: String?=null
)
