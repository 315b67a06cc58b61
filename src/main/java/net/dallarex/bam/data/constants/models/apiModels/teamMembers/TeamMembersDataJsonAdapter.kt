/*
 * Converts TeamMembersData to and from a JSON object with Moshi. fromJson walks the object's keys
 * and maps each one through the options table to a slot index. It parses every value with one
 * shared String adapter and builds the data class only after endObject, once all four values are
 * present. toJson writes the four properties back in a fixed order.
 */
package net.dallarex.bam.data.constants.models.apiModels.teamMembers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TeamMembersDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeamMembersData>() {
  /**
   * Positions 0 to 3 here are the indexes selectName returns to the when branches below, so both
   * must keep the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "id", "name", "role")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "email")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("TeamMembersData").append(')') }

  public override fun fromJson(reader: JsonReader): TeamMembersData {
    // Each local stays null until its key is read, and a repeated key overwrites the earlier
    // value.
    var email: String? = null
    var id: String? = null
    var name: String? = null
    var role: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, which is separate from an absent key that is
        // only caught after endObject.
        0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        3 -> role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role", "role",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any key never seen fails here. For example, an object with email, id and name but no role
    // throws missingProperty for role.
    return TeamMembersData(
        email = email ?: throw Util.missingProperty("email", "email", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        role = role ?: throw Util.missingProperty("role", "role", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TeamMembersData?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("role")
    stringAdapter.toJson(writer, value_.role)
    writer.endObject()
  }
}
