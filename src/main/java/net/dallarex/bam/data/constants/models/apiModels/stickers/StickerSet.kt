/*
 * Holds one sticker set's identity, owner fields, declared count and its Sticker list, all
 * required.
 */
package net.dallarex.bam.data.constants.models.apiModels.stickers

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StickerSet(
    val id: String,
    val name: String,
    val owner_id: String,
    val owner_name: String,
    val owner_type: String,
    val sticker_count: Int,
    val stickers: List<Sticker>
)
