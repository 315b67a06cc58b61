/*
 * Converts RemoveMember to and from a JSON object with team_id and user_id, using one String
 * adapter from Moshi for both fields. Reading matches key names against a prebuilt options table
 * and skips unknown keys. It throws if either field is null or missing. Writing always emits both
 * keys in a fixed order.
 */
package net.dallarex.bam.data.constants.models.localModels.shareItem

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RemoveMemberJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RemoveMember>() {
    /**
     * The order of these names sets the when branches below: index 0 is team_id and index 1 is
     * user_id.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("team_id", "user_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "team_id")

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("RemoveMember").append(')') }

    override fun fromJson(reader: JsonReader): RemoveMember {
        var team_id: String? = null
        var user_id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here instead of leaving the field unset.
                0 -> team_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "team_id", "team_id", reader)
                1 -> user_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user_id", "user_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null, so building the object throws
        // missingProperty. With duplicate keys the last value wins.
        return RemoveMember(
            team_id = team_id ?: throw Util.missingProperty("team_id", "team_id", reader),
            user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: RemoveMember?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("team_id")
        stringAdapter.toJson(writer, value_.team_id)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.user_id)
        writer.endObject()
    }
}
