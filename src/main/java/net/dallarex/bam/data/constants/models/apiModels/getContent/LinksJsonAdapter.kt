/*
 * Maps a JSON object with keys first, last, next and prev to Links and back, all through a single
 * String adapter. Absent or null keys become null properties, unknown keys are skipped, and a
 * repeated key keeps its last value.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LinksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Links>() {

  private val options: JsonReader.Options =
    JsonReader.Options.of("first", "last", "next", "prev")

  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "first")

  /**
   * The capacity 27 equals the length of the returned label, so the builder never has to grow.
   */
  override fun toString(): String = buildString(27) { append("GeneratedJsonAdapter(Links)") }

  override fun fromJson(reader: JsonReader): Links {
    var first: String? = null
    var last: String? = null
    var next: String? = null
    var prev: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> first = nullableStringAdapter.fromJson(reader)
        1 -> last = nullableStringAdapter.fromJson(reader)
        2 -> next = nullableStringAdapter.fromJson(reader)
        3 -> prev = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }

      }
    }
    reader.endObject()
    // These arguments are positional, so their order must match the Links constructor: first,
    // last, next, prev.
    return Links(first, last, next, prev)
  }


  /**
   * Writing always emits all four names in a fixed order, and whether a null value is written or
   * its name dropped depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: Links?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("first")
    nullableStringAdapter.toJson(writer, value_.first)
    writer.name("last")
    nullableStringAdapter.toJson(writer, value_.last)
    writer.name("next")
    nullableStringAdapter.toJson(writer, value_.next)
    writer.name("prev")
    nullableStringAdapter.toJson(writer, value_.prev)
    writer.endObject()
  }
}
