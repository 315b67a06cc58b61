/*
 * Holds paging numbers, a path and a list of Link entries, all nullable.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Meta(
  val current_page: Int?,
  val from: Int?,
  val last_page: Int?,
  val links: List<Link>?,
  val path: String?,
  val per_page: Int?,
  val to: Int?,
  val total: Int?
)
