/*
 * Reads and writes a Link as a JSON object with keys active, label and url, using one Boolean
 * adapter and one String adapter shared by both string fields. Every field is optional: a missing
 * or null key leaves that property null, and unknown keys are skipped.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Link>() {

  private val options: JsonReader.Options = JsonReader.Options.of("active", "label", "url")

  /**
   * javaObjectType requests the boxed Boolean type, matching the nullable active property.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "active")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "label")

  override fun toString(): String = buildString(26) { append("GeneratedJsonAdapter(Link)") }

  override fun fromJson(reader: JsonReader): Link {
    var active: Boolean? = null
    var label: String? = null
    var url: String? = null
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> active = nullableBooleanAdapter.fromJson(reader)
        1 -> label = nullableStringAdapter.fromJson(reader)
        2 -> url = nullableStringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value after the name keeps the reader aligned for the next hasNext check,
          // and an unknown key holding a nested object or array is consumed whole.
          reader.skipValue()
        }

      }
    }
    reader.endObject()
    return Link(
        active = active,
        label = label,
        url = url
    )
  }

  /**
   * A null Link throws here, so callers that write nullable values wrap this adapter with
   * nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Link?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("active")
    nullableBooleanAdapter.toJson(writer, value_.active)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
