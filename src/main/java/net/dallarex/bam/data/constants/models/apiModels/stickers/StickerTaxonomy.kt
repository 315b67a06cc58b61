/*
 * Top-level wrapper whose only required field, data, holds the StickersData payload.
 */
package net.dallarex.bam.data.constants.models.apiModels.stickers

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StickerTaxonomy(
  val data: StickersData
)
