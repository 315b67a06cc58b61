/*
 * Converts between ViewKeyboardTeam and a JSON object with a single "data" key. The nested value
 * goes to a ViewKeyboardTeamData adapter that is obtained once, at construction. Reading accepts
 * keys in any order, skips unknown ones and fails if "data" is null or absent. Writing always
 * emits exactly that one key.
 */
package net.dallarex.bam.data.constants.models.apiModels.keyboardDataModels.viewKeyboardTeamData

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ViewKeyboardTeamJsonAdapter(moshi: Moshi) : JsonAdapter<ViewKeyboardTeam>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val viewKeyboardTeamDataAdapter: JsonAdapter<ViewKeyboardTeamData> =
      moshi.adapter<ViewKeyboardTeamData>(ViewKeyboardTeamData::class.java, emptySet(), "data")

  /**
   * Capacity 38 is the label's exact length: 21 for the prefix, 16 for ViewKeyboardTeam and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ViewKeyboardTeam").append(')')
    }

  override fun fromJson(reader: JsonReader): ViewKeyboardTeam {
    var data_: ViewKeyboardTeamData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          data_ = viewKeyboardTeamDataAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("data_", "data", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no "data" key, such as {}, ends here with a missing-property exception naming
    // both the property and the JSON key.
    return ViewKeyboardTeam(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ViewKeyboardTeam?) {
    // Null is refused here; wrapping the adapter with nullSafe() lets null values be written
    // instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    viewKeyboardTeamDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
