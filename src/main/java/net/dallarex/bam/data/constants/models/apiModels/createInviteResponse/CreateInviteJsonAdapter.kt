/*
 * Converts between a JSON object and CreateInvite, whose only required key, "data", holds a nested
 * object. That nested object is parsed and written by the CreateInviteData adapter Moshi supplies,
 * so the rules for from, id, link, to and type live there. Unknown keys next to "data" are
 * skipped, and a missing or null "data" throws.
 */
package net.dallarex.bam.data.constants.models.apiModels.createInviteResponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [CreateInvite]; the "data" field is required and non-null.
 */
class CreateInviteJsonAdapter(moshi: Moshi) : JsonAdapter<CreateInvite>() {

    /**
     * Only "data" is matched, so selectName returns 0 for it and -1 for every other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")
    /**
     * Resolved once in the constructor and reused for each parse and write.
     */
    private val createInviteDataAdapter: JsonAdapter<CreateInviteData> = moshi.adapter(CreateInviteData::class.java, kotlin.collections.emptySet(), "data")

    override fun toString(): String {
        return StringBuilder(34).append("GeneratedJsonAdapter(CreateInvite)").toString()
    }

    override fun fromJson(reader: JsonReader): CreateInvite {
        var value: CreateInviteData? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null under data fails immediately, and a second data key replaces the
                    // first.
                    value = this.createInviteDataAdapter.fromJson(reader)
                    if (value == null) {
                        throw Util.unexpectedNull("data_", "data", reader)
                    }
                }
            }
        }
        reader.endObject()
        // This runs after the whole object is consumed, so an object with no data key gives a
        // missing-property error here.
        if (value == null) {
            throw Util.missingProperty("data_", "data", reader)
        } else {
            return CreateInvite(value)
        }
    }

    override fun toJson(writer: JsonWriter, value: CreateInvite?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("data")
            // The nested object is written by the CreateInviteData adapter, which throws if
            // value.data were null.
            this.createInviteDataAdapter.toJson(writer, value.data)
            writer.endObject()
        }
    }
}
