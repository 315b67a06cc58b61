/*
 * Reads and writes the Taxonomy wrapper by delegating its single data object to the TaxonomyData
 * adapter obtained from Moshi. Nested parsing and its errors therefore come from that adapter.
 * Unknown keys are skipped, and a missing or null data key throws.
 */
package net.dallarex.bam.data.constants.models.apiModels.taxonomy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TaxonomyJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Taxonomy>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val taxonomyDataAdapter: JsonAdapter<TaxonomyData> = moshi.adapter(TaxonomyData::class.java,
      emptySet(), "data")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Taxonomy").append(')') }

  override fun fromJson(reader: JsonReader): Taxonomy {
    var data: TaxonomyData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // The error names the property data_ while the JSON key is data; both strings appear in
          // the exception message.
          data = taxonomyDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole nested value, so an unknown object or array is passed
          // over in one step.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Taxonomy(
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Taxonomy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    taxonomyDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
