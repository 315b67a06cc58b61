/*
 * Converts a JSON object with keys data, links and meta to and from GetContent. It passes each
 * value to an adapter obtained once from the Moshi instance at construction. Reading fills local
 * variables in whatever order the keys arrive and then builds the object, while writing emits the
 * three keys in a fixed order. data is required and non-null, while links and meta may be absent
 * or null.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetContentJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GetContent>() {

  /**
   * The positions here are the indices selectName returns, so reordering these names means
   * reordering the when branches in fromJson to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("data", "links", "meta")

  private val listOfContentDataAdapter: JsonAdapter<List<ContentData>> =
      moshi.adapter<List<ContentData>>(Types.newParameterizedType(List::class.java,
          ContentData::class.java), emptySet(), "data")

  private val nullableLinksAdapter: JsonAdapter<Links?> = moshi.adapter(Links::class.java, emptySet(),
      "links")

  private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(),
      "meta")

  override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(GetContent)") }

  override fun fromJson(reader: JsonReader): GetContent {
    var data_: List<ContentData>? = null
    var links: Links? = null
    var meta: Meta? = null
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for data throws at once, naming both the Kotlin and JSON names, and a
        // repeated key simply overwrites the earlier value.
        0 -> data_ = listOfContentDataAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("data_", "data", reader)

        1 -> links = nullableLinksAdapter.fromJson(reader)

        2 -> meta = nullableMetaAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }

      }
    }
    reader.endObject()
    // If the data key never appeared, data_ is still null here and missingProperty throws instead
    // of building a GetContent.
    return GetContent(
        data = data_ ?: throw Util.missingProperty("data_", "data", reader),
        links = links,
        meta = meta
    )
  }

  override fun toJson(writer: JsonWriter, value_: GetContent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfContentDataAdapter.toJson(writer, value_.data)
    writer.name("links")
    nullableLinksAdapter.toJson(writer, value_.links)
    writer.name("meta")
    nullableMetaAdapter.toJson(writer, value_.meta)
    writer.endObject()
  }
}
