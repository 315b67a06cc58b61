/*
 * Optional string filters for a query. Each one defaults to null when it is absent.
 */
package net.dallarex.bam.data.constants.models.apiModels.filters

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Filters(
    val types: String? = null,
    val subcategories: String? = null,
    val albums: String? = null,
    val before: String? = null,
    val after: String? = null
)
