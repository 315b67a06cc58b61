/*
 * Converts the TeamMembers wrapper to and from JSON with Moshi. fromJson reads only the data key
 * and hands its array to a list adapter that parses each element as TeamMembersData. It skips
 * every other key and requires data to be present and non-null. toJson writes the single data key.
 */
package net.dallarex.bam.data.constants.models.apiModels.teamMembers

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class TeamMembersJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeamMembers>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  /**
   * Requesting List<TeamMembersData> from Moshi yields an adapter that parses each array element
   * as a TeamMembersData object.
   */
  private val listOfTeamMembersDataAdapter: JsonAdapter<List<TeamMembersData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TeamMembersData::class.java),
      emptySet(), "data")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("TeamMembers").append(')') }

  public override fun fromJson(reader: JsonReader): TeamMembers {
    var data: List<TeamMembersData>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> data = listOfTeamMembersDataAdapter.fromJson(reader) ?: throw
            // An empty array is accepted; only a JSON null throws, naming property data_ and key
            // data.
            Util.unexpectedNull("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TeamMembers(
        data = data ?: throw Util.missingProperty("data_", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TeamMembers?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfTeamMembersDataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
