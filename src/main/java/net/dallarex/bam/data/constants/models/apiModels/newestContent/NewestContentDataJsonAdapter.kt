/*
 * Maps NewestContentData to and from a JSON object with ten fixed keys. fromJson keeps one local
 * per key, all starting as null, and fills them as keys arrive in any order. Only after the
 * closing brace does it check the three required ones, id, type and is_favorited, before building
 * the object. Each key goes through the adapter for its type, obtained once from Moshi at
 * construction. The non-null adapters throw on a JSON null, while the nullable ones store it.
 * toJson writes all ten keys in the fixed order listed in options.
 */
package net.dallarex.bam.data.constants.models.apiModels.newestContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions

class NewestContentDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NewestContentData>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the branch
   * numbers 0 to 9 in fromJson; for example, dimensions is index 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "thumbnail", "type",
      "is_favorited", "is_owner", "preview", "full", "title", "download", "dimensions")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "thumbnail")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "is_favorited")

  /**
   * javaObjectType asks for the boxed Boolean adapter, which can return null, unlike the primitive
   * booleanAdapter used for is_favorited.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_owner")

  private val nullableDimensionsAdapter: JsonAdapter<Dimensions?> = moshi.adapter(Dimensions::class.java,
      emptySet(), "dimensions")

  /**
   * 39 is the length of GeneratedJsonAdapter(NewestContentData): 21 + 17 + 1.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("NewestContentData").append(')') }

  override fun fromJson(reader: JsonReader): NewestContentData {
    var id: String? = null
    var thumbnail: String? = null
    var type: String? = null
    var isFavorited: Boolean? = null
    var isOwner: Boolean? = null
    var preview: String? = null
    var full: String? = null
    var title: String? = null
    var download: String? = null
    var dimensions: Dimensions? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        // A repeated key overwrites the earlier value, and a JSON null for an optional key
        // replaces a value already read.
        1 -> thumbnail = nullableStringAdapter.fromJson(reader)
        2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        3 -> isFavorited = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("is_favorited", "is_favorited", reader)
        4 -> isOwner = nullableBooleanAdapter.fromJson(reader)
        5 -> preview = nullableStringAdapter.fromJson(reader)
        6 -> full = nullableStringAdapter.fromJson(reader)
        7 -> title = nullableStringAdapter.fromJson(reader)
        8 -> download = nullableStringAdapter.fromJson(reader)
        9 -> dimensions = nullableDimensionsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required keys that never appeared throw missingProperty here, which is distinct from the
    // unexpectedNull thrown during the loop for a key present with a null value.
    return NewestContentData(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        thumbnail = thumbnail,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        is_favorited = isFavorited ?: throw Util.missingProperty("is_favorited", "is_favorited",
            reader),
        is_owner = isOwner,
        preview = preview,
        full = full,
        title = title,
        download = download,
        dimensions = dimensions
    )
  }

  override fun toJson(writer: JsonWriter, value_: NewestContentData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Whether a null optional value is written as null or its name is dropped follows the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("thumbnail")
    nullableStringAdapter.toJson(writer, value_.thumbnail)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("is_favorited")
    booleanAdapter.toJson(writer, value_.is_favorited)
    writer.name("is_owner")
    nullableBooleanAdapter.toJson(writer, value_.is_owner)
    writer.name("preview")
    nullableStringAdapter.toJson(writer, value_.preview)
    writer.name("full")
    nullableStringAdapter.toJson(writer, value_.full)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("download")
    nullableStringAdapter.toJson(writer, value_.download)
    writer.name("dimensions")
    nullableDimensionsAdapter.toJson(writer, value_.dimensions)
    writer.endObject()
  }
}
