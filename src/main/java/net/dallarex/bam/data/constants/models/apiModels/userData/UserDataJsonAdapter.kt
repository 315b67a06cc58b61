/*
 * Reads and writes the envelope around a user record: one object whose data key holds a
 * UserDataData, delegated to the adapter Moshi supplies for that type.
 */
package net.dallarex.bam.data.constants.models.apiModels.userData

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val userDataDataAdapter: JsonAdapter<UserDataData> =
      moshi.adapter(UserDataData::class.java, emptySet(), "data")

  /**
   * Capacity 30 is the exact length: 21 for the prefix, 8 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("UserData").append(')') }

  override fun fromJson(reader: JsonReader): UserData {
    reader.beginObject()
    var data_: UserDataData? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // data must be present and non-null. A JSON null throws here, an absent key throws when
          // UserData is built below, and all other keys are skipped.
          data_ = userDataDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserData(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    userDataDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
