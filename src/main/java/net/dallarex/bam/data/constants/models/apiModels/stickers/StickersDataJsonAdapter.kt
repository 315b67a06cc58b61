/*
 * Converts between JSON and StickersData with Moshi. fromJson walks one object and matches keys
 * against a prebuilt options table. It hands the sticker_sets value to a List<StickerSet> adapter
 * obtained from the Moshi instance and skips unknown keys. It throws if sticker_sets is absent or
 * null, and toJson writes that single key back.
 */
package net.dallarex.bam.data.constants.models.apiModels.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StickersDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StickersData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sticker_sets")

  private val listOfStickerSetAdapter: JsonAdapter<List<StickerSet>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, StickerSet::class.java),
      emptySet(), "sticker_sets")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("StickersData").append(')') }

  override fun fromJson(reader: JsonReader): StickersData {
    var sticker_sets: List<StickerSet>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is rejected here at once rather than left for the missing-key check after
          // the loop. A repeated key simply overwrites the earlier list.
          sticker_sets = listOfStickerSetAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sticker_sets",
                "sticker_sets", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StickersData(
        sticker_sets = sticker_sets ?: throw Util.missingProperty("sticker_sets", "sticker_sets",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StickersData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sticker_sets")
    listOfStickerSetAdapter.toJson(writer, value_.sticker_sets)
    writer.endObject()
  }
}
