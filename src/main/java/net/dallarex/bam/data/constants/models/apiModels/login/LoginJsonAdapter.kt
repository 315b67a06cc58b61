/*
 * Reads and writes a Login as a JSON object with a single data key, handing the nested value to
 * the adapter Moshi resolves for TokenData. Reading walks the object once and skips unknown keys.
 * Login is built only after the closing brace is consumed, so a missing or null data fails the
 * whole parse.
 */
package net.dallarex.bam.data.constants.models.apiModels.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Login>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val tokenDataAdapter: JsonAdapter<TokenData> = moshi.adapter(TokenData::class.java,
      emptySet(), "data")

  /**
   * Capacity 27 is the exact length of GeneratedJsonAdapter(Login): 21 + 5 + 1.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Login").append(')') }

  override fun fromJson(reader: JsonReader): Login {
    var data_: TokenData? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If data appears twice, the later value overwrites the earlier one.
        0 -> data_ = tokenDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Login(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Login?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    tokenDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
