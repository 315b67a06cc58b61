/*
 * Reads and writes the ViewContent envelope, whose only key, "data", holds a ViewContentData that
 * is passed to the adapter Moshi finds for that class. Other keys are skipped. The data key is
 * required.
 */
package net.dallarex.bam.data.constants.models.apiModels.viewContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ViewContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ViewContent>() {

  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val viewContentDataAdapter: JsonAdapter<ViewContentData> =
      moshi.adapter(ViewContentData::class.java, emptySet(), "data")

  override fun fromJson(reader: JsonReader): ViewContent {
    reader.beginObject()
    var data_: ViewContentData? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "data": null fails here, before the rest of the object is read.
        0 -> data_ = viewContentDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
            "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When the data key never appeared, data_ is still null and missingProperty is thrown.
    return ViewContent(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ViewContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    viewContentDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  /**
   * The capacity 33 is the exact length: 21 for "GeneratedJsonAdapter(", 11 for "ViewContent" and
   * 1 for ")".
   */
  override fun toString(): String = buildString(33) {
    append("GeneratedJsonAdapter(").append("ViewContent").append(')')
  }
}
