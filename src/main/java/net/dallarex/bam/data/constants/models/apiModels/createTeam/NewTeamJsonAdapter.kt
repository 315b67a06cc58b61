/*
 * Converts between a JSON object and NewTeam, requiring a non-null string under "name". fromJson
 * skips any other key and rejects a JSON null straight away. It throws once the object closes if
 * name never appeared. toJson writes a one-key object and refuses a null NewTeam.
 */
package net.dallarex.bam.data.constants.models.apiModels.createTeam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [NewTeam]; the "name" field is required and non-null.
 */
class NewTeamJsonAdapter(moshi: Moshi) : JsonAdapter<NewTeam>() {

    /**
     * With a single option, name maps to index 0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "name")

    override fun toString(): String {
        // The capacity of 29 matches the 21-character prefix, 7 for NewTeam and 1 for the closing
        // bracket.
        return StringBuilder(29).append("GeneratedJsonAdapter(NewTeam)").toString()
    }

    override fun fromJson(reader: JsonReader): NewTeam {
        var name: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // With duplicate name keys the last one wins, so {"name":"A","name":"B"} gives
                    // NewTeam("B").
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
            }
        }
        reader.endObject()
        // An empty object {} ends here with a missing-property error for name.
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        } else {
            return NewTeam(name)
        }
    }

    override fun toJson(writer: JsonWriter, value: NewTeam?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Output always has exactly one key, name, whatever other keys the input contained.
            writer.beginObject()
            writer.name("name")
            this.stringAdapter.toJson(writer, value.name)
            writer.endObject()
        }
    }
}
