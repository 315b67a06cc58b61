/*
 * Reads and writes the single-key StickerTaxonomy wrapper, handing the value under data to the
 * StickersData adapter obtained from Moshi. fromJson skips every other key and fails if data is
 * absent or null. toJson writes only the data key.
 */
package net.dallarex.bam.data.constants.models.apiModels.stickers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class StickerTaxonomyJsonAdapter(moshi: Moshi) : JsonAdapter<StickerTaxonomy>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  /**
   * Resolved once at construction and reused on every call; all nesting below data is parsed by
   * this adapter.
   */
  private val stickersDataAdapter: JsonAdapter<StickersData> = moshi.adapter(StickersData::class.java,
      emptySet(), "data")

  override fun toString(): String = "GeneratedJsonAdapter(StickerTaxonomy)"

  override fun fromJson(reader: JsonReader): StickerTaxonomy {
    reader.beginObject()
    var data_: StickersData? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data_ = stickersDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
            "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing data key is reported only after the object closes, so {"other":1} is read fully
    // and then throws missingProperty.
    return StickerTaxonomy(
      data = data_ ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: StickerTaxonomy?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    stickersDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
