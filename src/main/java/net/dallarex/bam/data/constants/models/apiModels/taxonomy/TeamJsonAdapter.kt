/*
 * Maps Team to and from JSON with Moshi, using four shared adapters for eight keys. The string and
 * nullable-string adapters each serve several fields, and the list and Boolean adapters serve one
 * each. fromJson fills local variables as keys arrive in any order, then builds Team. It throws
 * for albums, id or name when they are absent, and while reading when their value is null. The
 * five nullable fields stay null if missing, and toJson writes all eight keys in declaration
 * order.
 */
package net.dallarex.bam.data.constants.models.apiModels.taxonomy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData

class TeamJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Team>() {
  /**
   * The index order here is what selectName returns, and it must match the when branches in
   * fromJson. Reordering one without the other misroutes fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("albums", "id", "album_count",
      "name", "disabled", "disabled_reason", "logo", "dark_logo")

  private val listOfAlbumsDataAdapter: JsonAdapter<List<AlbumsData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AlbumsData::class.java), emptySet(),
      "albums")

  /**
   * Serves both id and name; the "id" argument only labels the field.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Shared by album_count, disabled_reason, logo and dark_logo; a JSON null comes back as Kotlin
   * null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "album_count")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "disabled")

  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Team").append(')') }

  override fun fromJson(reader: JsonReader): Team {
    var albums: List<AlbumsData>? = null
    var id: String? = null
    var album_count: String? = null
    var name: String? = null
    var disabled: Boolean? = null
    var disabled_reason: String? = null
    var logo: String? = null
    var dark_logo: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          albums = listOfAlbumsDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("albums",
                "albums", reader)
        }
        // Example: {"id":null} throws here through unexpectedNull, while a body lacking id throws
        // later through missingProperty.
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        2 -> album_count = nullableStringAdapter.fromJson(reader)
        3 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        // disabled uses the boxed Boolean type, so an absent or null value stays null rather than
        // becoming false.
        4 -> disabled = nullableBooleanAdapter.fromJson(reader)
        5 -> disabled_reason = nullableStringAdapter.fromJson(reader)
        6 -> logo = nullableStringAdapter.fromJson(reader)
        7 -> dark_logo = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Team(
        albums = albums ?: throw Util.missingProperty("albums", "albums", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        album_count = album_count,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        disabled = disabled,
        disabled_reason = disabled_reason,
        logo = logo,
        dark_logo = dark_logo
    )
  }

  override fun toJson(writer: JsonWriter, value_: Team?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("albums")
    listOfAlbumsDataAdapter.toJson(writer, value_.albums)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("album_count")
    // Nullable fields are handed to the writer as nulls; whether their keys then appear depends on
    // the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.album_count)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("disabled")
    nullableBooleanAdapter.toJson(writer, value_.disabled)
    writer.name("disabled_reason")
    nullableStringAdapter.toJson(writer, value_.disabled_reason)
    writer.name("logo")
    nullableStringAdapter.toJson(writer, value_.logo)
    writer.name("dark_logo")
    nullableStringAdapter.toJson(writer, value_.dark_logo)
    writer.endObject()
  }
}
