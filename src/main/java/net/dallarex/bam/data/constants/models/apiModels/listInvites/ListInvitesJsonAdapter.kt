/*
 * Converts between ListInvites and a JSON object holding a "data" array. The array goes to a
 * List<ListInvitesData> adapter, which uses the invite record adapter for each element. Unknown
 * keys are skipped, and a null or missing "data" raises an exception.
 */
package net.dallarex.bam.data.constants.models.apiModels.listInvites

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ListInvitesJsonAdapter(moshi: Moshi) : JsonAdapter<ListInvites>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  /**
   * Types.newParameterizedType builds the List<ListInvitesData> type at runtime, because a class
   * literal alone cannot carry the element type.
   */
  private val listOfListInvitesDataAdapter: JsonAdapter<List<ListInvitesData>> =
      moshi.adapter<List<ListInvitesData>>(Types.newParameterizedType(List::class.java,
      ListInvitesData::class.java), emptySet(), "data")

  /**
   * 33 is 21 for the prefix, plus 11 for ListInvites, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ListInvites").append(')')
    }

  override fun fromJson(reader: JsonReader): ListInvites {
    var data_: List<ListInvitesData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An empty array is accepted and gives an empty list; only a JSON null for "data" is
          // rejected here.
          data_ = listOfListInvitesDataAdapter.fromJson(reader)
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
    return ListInvites(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ListInvites?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfListInvitesDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
