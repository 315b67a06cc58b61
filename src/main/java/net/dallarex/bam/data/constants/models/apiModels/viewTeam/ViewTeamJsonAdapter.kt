/*
 * Converts JSON objects to and from ViewTeam. The object has one required key, "data", which is
 * read and written by the ViewTeamData adapter taken from Moshi at construction. fromJson walks
 * the keys and builds ViewTeam only after endObject. toJson writes the one key back. A null or
 * absent "data" throws Moshi's JsonDataException instead of producing a partial object.
 */
package net.dallarex.bam.data.constants.models.apiModels.viewTeam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ViewTeamJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ViewTeam>() {
    /**
     * selectName returns the index into this list, so case 0 below means "data". Any other key
     * yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")
    private val viewTeamDataAdapter: JsonAdapter<ViewTeamData> = moshi.adapter<ViewTeamData>(ViewTeamData::class.java,
            emptySet(), "data")

    override fun toString(): String = buildString(30) {
            append("GeneratedJsonAdapter(").append("ViewTeam").append(')') }

    override fun fromJson(reader: JsonReader): ViewTeam {
        // Stays null until the key is seen. If the key appears more than once, each occurrence
        // overwrites it, so the last one wins.
        var data_: ViewTeamData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // `data` was null at 'data_.data' (JSON field name 'data').
                    data_ = viewTeamDataAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("data_", "data", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ViewTeam(
                data = data_ ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ViewTeam?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        viewTeamDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
