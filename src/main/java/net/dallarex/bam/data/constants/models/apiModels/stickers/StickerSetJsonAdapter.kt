/*
 * Reads and writes StickerSet as a JSON object through Moshi's streaming API, one level above the
 * Sticker adapter. fromJson maps each key to its options index and parses the strings, the count
 * and the nested stickers array into nullable locals. It builds the StickerSet only after
 * endObject. The stickers array is read by a List<Sticker> adapter obtained from the Moshi
 * instance, which reads each element as a Sticker. toJson writes all seven keys in declaration
 * order.
 */
package net.dallarex.bam.data.constants.models.apiModels.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StickerSetJsonAdapter(moshi: Moshi) : JsonAdapter<StickerSet>() {
  /**
   * selectName returns the position in this list, 0 for id through 6 for stickers, and the when
   * branches below depend on it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "name",
      "owner_id",
      "owner_name",
      "owner_type",
      "sticker_count",
      "stickers")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "sticker_count")

  /**
   * Types.newParameterizedType builds the runtime type List<Sticker>, because List::class alone
   * would lose the element type. Moshi uses this type to pick a collection adapter that reads each
   * array element as a Sticker.
   */
  private val listOfStickerAdapter: JsonAdapter<List<Sticker>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Sticker::class.java), emptySet(),
      "stickers")

  override fun toString(): String = "GeneratedJsonAdapter(StickerSet)"

  override fun fromJson(reader: JsonReader): StickerSet {
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var owner_id: String? = null
    var owner_name: String? = null
    var owner_type: String? = null
    var sticker_count: Int? = null
    var stickers: List<Sticker>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> owner_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owner_id",
            "owner_id", reader)
        3 -> owner_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owner_name",
            "owner_name", reader)
        4 -> owner_type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("owner_type",
            "owner_type", reader)
        // sticker_count is kept exactly as sent; nothing compares it with the size of the stickers
        // list.
        5 -> sticker_count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sticker_count",
            "sticker_count", reader)
        // An empty array gives an empty list and is accepted. A JSON null here throws
        // unexpectedNull, and an exception from any single element aborts the whole set.
        6 -> stickers = listOfStickerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stickers",
            "stickers", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the unmatched name and its value lets extra keys, even nested objects or
          // arrays, pass without error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return StickerSet(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        owner_id = owner_id ?: throw Util.missingProperty("owner_id", "owner_id", reader),
        owner_name = owner_name ?: throw Util.missingProperty("owner_name", "owner_name", reader),
        owner_type = owner_type ?: throw Util.missingProperty("owner_type", "owner_type", reader),
        sticker_count = sticker_count ?: throw Util.missingProperty("sticker_count",
            "sticker_count", reader),
        stickers = stickers ?: throw Util.missingProperty("stickers", "stickers", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StickerSet?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("owner_id")
    stringAdapter.toJson(writer, value_.owner_id)
    writer.name("owner_name")
    stringAdapter.toJson(writer, value_.owner_name)
    writer.name("owner_type")
    stringAdapter.toJson(writer, value_.owner_type)
    writer.name("sticker_count")
    intAdapter.toJson(writer, value_.sticker_count)
    writer.name("stickers")
    listOfStickerAdapter.toJson(writer, value_.stickers)
    writer.endObject()
  }
}
