/*
 * Holds one pagination link entry, and every field may be null.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Link(
  val active: Boolean?,
  val label: String?,
  val url: String?
)
