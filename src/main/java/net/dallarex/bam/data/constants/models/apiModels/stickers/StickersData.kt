/*
 * Holds the list of sticker sets carried under the taxonomy's data key.
 */
package net.dallarex.bam.data.constants.models.apiModels.stickers

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StickersData(
  val sticker_sets: List<StickerSet>
)
