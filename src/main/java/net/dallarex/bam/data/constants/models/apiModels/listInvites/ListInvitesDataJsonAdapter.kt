/*
 * Maps one invite JSON object to ListInvitesData and back using three shared Moshi adapters: one
 * for strings, one for non-null booleans and one for nullable booleans. fromJson fills one local
 * per field as keys arrive in any order, then builds the object. It throws if a required field was
 * JSON null or never seen, while used and as_admin stay null when absent. toJson writes all nine
 * keys in a fixed order.
 */
package net.dallarex.bam.data.constants.models.apiModels.listInvites

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ListInvitesDataJsonAdapter(moshi: Moshi) : JsonAdapter<ListInvitesData>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches below
   * must keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("from", "id", "link", "reusable",
      "to", "type", "used", "date_created", "as_admin")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "from")

  /**
   * Boolean::class.java is the primitive type, so this adapter serves reusable, which may not be
   * null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "reusable")

  /**
   * javaObjectType gives the boxed Boolean, so "used" and "as_admin" can read a JSON null as null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class
      .javaObjectType, emptySet(), "used")

  /**
   * 37 is 21 characters for the prefix, plus 15 for ListInvitesData, plus 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ListInvitesData").append(')')
    }

  override fun fromJson(reader: JsonReader): ListInvitesData {
    // Each local stays null until its key is read, and a repeated key overwrites the earlier
    // value.
    var from: String? = null
    var id: String? = null
    var link: String? = null
    var reusable: Boolean? = null
    var to: String? = null
    var type: String? = null
    var used: Boolean? = null
    var date_created: String? = null
    var as_admin: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> from = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("from", "from",
            reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
            reader)
        3 -> reusable = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reusable",
            "reusable", reader)
        4 -> to = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "to", reader)
        5 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        // There is no null check here, so a JSON null and a missing key both leave used as null.
        6 -> used = nullableBooleanAdapter.fromJson(reader)
        7 -> date_created = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("date_created", "date_created", reader)
        8 -> as_admin = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required field still null here was never present. Construction therefore stops at the
    // first missing one in declaration order, so "from" is reported before "id".
    return ListInvitesData(
        from = from ?: throw Util.missingProperty("from", "from", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader),
        reusable = reusable ?: throw Util.missingProperty("reusable", "reusable", reader),
        to = to ?: throw Util.missingProperty("to", "to", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        used = used,
        date_created = date_created ?: throw Util.missingProperty("date_created", "date_created",
            reader),
        as_admin = as_admin
    )
  }

  override fun toJson(writer: JsonWriter, value_: ListInvitesData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from")
    stringAdapter.toJson(writer, value_.from)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("link")
    stringAdapter.toJson(writer, value_.link)
    writer.name("reusable")
    booleanAdapter.toJson(writer, value_.reusable)
    writer.name("to")
    stringAdapter.toJson(writer, value_.to)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("used")
    // Null values pass through the nullable adapter instead of being rejected as they would be for
    // the required fields.
    nullableBooleanAdapter.toJson(writer, value_.used)
    writer.name("date_created")
    stringAdapter.toJson(writer, value_.date_created)
    writer.name("as_admin")
    nullableBooleanAdapter.toJson(writer, value_.as_admin)
    writer.endObject()
  }
}
