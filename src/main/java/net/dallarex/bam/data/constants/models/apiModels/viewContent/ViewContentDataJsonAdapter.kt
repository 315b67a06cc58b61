/*
 * Converts a ViewContentData to and from a JSON object with seventeen named keys, using one Moshi
 * adapter per value type, and shares the String and Boolean adapters among fields of the same
 * type. fromJson accepts the keys in any order: it maps each name to its position in options,
 * reads the value into a local, and skips keys it does not know. Only id is required, and it is
 * rejected both when it is JSON null and when it is absent. toJson writes all seventeen keys in
 * one fixed order, whatever order they were read in.
 */
package net.dallarex.bam.data.constants.models.apiModels.viewContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions

class ViewContentDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ViewContentData>() {

  /**
   * selectName returns a name's position in this list, so "album" is 0 and "updated_at" is 16; a
   * new key must be appended here and given a when branch with the same index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("album", "can_edit",
      "created_at", "creator", "dimensions", "full", "id", "is_favorited", "is_owner", "owner", "preview", "thumbnail", "title", "type", "subtype", "original_filename", "updated_at")

  private val nullableAlbumAdapter: JsonAdapter<Album?> = moshi.adapter(Album::class.java,
      emptySet(), "album")

  /**
   * One boxed Boolean adapter serves can_edit, is_favorited and is_owner; javaObjectType is what
   * lets it yield null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "can_edit")

  /**
   * Shared by all nine optional string keys, from created_at to updated_at, not just the one named
   * here.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "created_at")

  private val nullableCreatorAdapter: JsonAdapter<Creator?> = moshi.adapter(Creator::class.java,
      emptySet(), "creator")

  /**
   * Dimensions comes from the getContent package, so that model's JSON shape also governs this
   * field.
   */
  private val nullableDimensionsAdapter: JsonAdapter<Dimensions?> = moshi.adapter(Dimensions::class.java,
      emptySet(), "dimensions")

  /**
   * Non-null adapter used only for id; a null result from it is turned into an exception by branch
   * 6 in fromJson.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableOwnerAdapter: JsonAdapter<Owner?> = moshi.adapter(Owner::class.java,
      emptySet(), "owner")


  /**
   * Every local starts as null, so an absent optional key yields a null property, and a repeated
   * key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): ViewContentData {
    reader.beginObject()
    var album: Album? = null
    var can_edit: Boolean? = null
    var created_at: String? = null
    var creator: Creator? = null
    var dimensions: Dimensions? = null
    var full: String? = null
    var id: String? = null
    var is_favorited: Boolean? = null
    var is_owner: Boolean? = null
    var owner: Owner? = null
    var preview: String? = null
    var thumbnail: String? = null
    var title: String? = null
    var type: String? = null
    var subtype: String? = null
    var original_filename: String? = null
    var updated_at: String? = null
    while (reader.hasNext()) {
      // Each index matches a position in options, and -1 means the name is not in that list.
      when (reader.selectName(options)) {
        0 -> album = nullableAlbumAdapter.fromJson(reader)
        1 -> can_edit = nullableBooleanAdapter.fromJson(reader)
        2 -> created_at = nullableStringAdapter.fromJson(reader)
        3 -> creator = nullableCreatorAdapter.fromJson(reader)
        4 -> dimensions = nullableDimensionsAdapter.fromJson(reader)
        5 -> full = nullableStringAdapter.fromJson(reader)
        // An explicit "id": null fails here at once, with the reader's path in the message.
        6 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        7 -> is_favorited = nullableBooleanAdapter.fromJson(reader)
        8 -> is_owner = nullableBooleanAdapter.fromJson(reader)
        9 -> owner = nullableOwnerAdapter.fromJson(reader)
          10 -> preview = nullableStringAdapter.fromJson(reader)
           11 -> thumbnail = nullableStringAdapter.fromJson(reader)
          12 -> title = nullableStringAdapter.fromJson(reader)
          13 -> type = nullableStringAdapter.fromJson(reader)
          14 -> subtype = nullableStringAdapter.fromJson(reader)
          15 -> original_filename = nullableStringAdapter.fromJson(reader)
          16 -> updated_at = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The loop stops at the closing brace, and this call consumes it so the caller's reader sits
    // just past the object.
    reader.endObject()
    // Absence of id is caught only here: for {"title":"x"}, id is still null and missingProperty
    // is thrown.
    return ViewContentData(
         album = album,
         can_edit = can_edit,
         created_at = created_at,
         creator = creator,
         dimensions = dimensions,
         full = full,
         id = id ?: throw Util.missingProperty("id", "id", reader),
         is_favorited = is_favorited,
         is_owner = is_owner,
         owner = owner,
        preview = preview,
         thumbnail = thumbnail,
         title = title,
        type = type,
        subtype = subtype,
        original_filename = original_filename,
        updated_at = updated_at
    )
  }

  /**
   * Null input is rejected, so callers that may pass null must use the nullSafe() wrapper this
   * adapter returns.
   */
  override fun toJson(writer: JsonWriter, value_: ViewContentData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("album")
    nullableAlbumAdapter.toJson(writer, value_.album)
    writer.name("can_edit")
    nullableBooleanAdapter.toJson(writer, value_.can_edit)
    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.created_at)
    writer.name("creator")
    nullableCreatorAdapter.toJson(writer, value_.creator)
    writer.name("dimensions")
    nullableDimensionsAdapter.toJson(writer, value_.dimensions)
    writer.name("full")
    nullableStringAdapter.toJson(writer, value_.full)
    writer.name("id")
    // id is written with the non-null adapter, matching the rule fromJson enforces.
    stringAdapter.toJson(writer, value_.id)
    writer.name("is_favorited")
    nullableBooleanAdapter.toJson(writer, value_.is_favorited)
    writer.name("is_owner")
    nullableBooleanAdapter.toJson(writer, value_.is_owner)
    writer.name("owner")
    nullableOwnerAdapter.toJson(writer, value_.owner)
    writer.name("preview")
    nullableStringAdapter.toJson(writer, value_.preview)
    writer.name("thumbnail")
    nullableStringAdapter.toJson(writer, value_.thumbnail)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("subtype")
    nullableStringAdapter.toJson(writer, value_.subtype)
    writer.name("original_filename")
    nullableStringAdapter.toJson(writer, value_.original_filename)
    writer.name("updated_at")
    nullableStringAdapter.toJson(writer, value_.updated_at)
    writer.endObject()
  }

  /**
   * The capacity 37 is the exact length: 21 for "GeneratedJsonAdapter(", 15 for "ViewContentData"
   * and 1 for ")".
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("ViewContentData").append(')')
  }
}
