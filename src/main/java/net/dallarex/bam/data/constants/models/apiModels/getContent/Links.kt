/*
 * Holds the first, last, next and prev page URLs, each nullable.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Links(
  val first: String?,
  val last: String?,
  val next: String?,
  val prev: String?
)
