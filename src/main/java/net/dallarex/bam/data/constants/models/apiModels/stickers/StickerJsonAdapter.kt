/*
 * Reads and writes Sticker as a JSON object through Moshi's streaming API. fromJson matches each
 * key to an index in the options table, parses its value with the shared String or Int adapter
 * into a nullable local, and builds the Sticker only after endObject. toJson always writes all
 * five keys in a fixed order.
 */
package net.dallarex.bam.data.constants.models.apiModels.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StickerJsonAdapter(moshi: Moshi) : JsonAdapter<Sticker>() {
  /**
   * selectName returns a name's position in this list, 0 for full through 4 for width, and the
   * when branches below rely on those positions, so reordering the names without the branches
   * would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("full",
      "height",
      "id",
      "thumbnail",
      "width")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "full")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "height")

  override fun toString(): String = "GeneratedJsonAdapter(Sticker)"

  override fun fromJson(reader: JsonReader): Sticker {
    reader.beginObject()
    var full: String? = null
    var height: Int? = null
    var id: String? = null
    var thumbnail: String? = null
    var width: Int? = null
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so {"id":"a","id":"b"} ends with id = "b". An
      // explicit JSON null for a known key throws unexpectedNull at once.
      when (reader.selectName(options)) {
        0 -> full = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("full", "full",
            reader)
        1 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height",
            reader)
        2 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        3 -> thumbnail = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbnail",
            "thumbnail", reader)
        4 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returns -1 without consuming an unmatched name, so both the name and its
          // value must be skipped. As a result, extra keys never make parsing fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught only here, after the whole object is read. A payload lacking width is
    // read to its end and then fails with missingProperty.
    return Sticker(
        full = full ?: throw Util.missingProperty("full", "full", reader),
        height = height ?: throw Util.missingProperty("height", "height", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        thumbnail = thumbnail ?: throw Util.missingProperty("thumbnail", "thumbnail", reader),
        width = width ?: throw Util.missingProperty("width", "width", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Sticker?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("full")
    stringAdapter.toJson(writer, value_.full)
    writer.name("height")
    intAdapter.toJson(writer, value_.height)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("thumbnail")
    stringAdapter.toJson(writer, value_.thumbnail)
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.endObject()
  }
}
