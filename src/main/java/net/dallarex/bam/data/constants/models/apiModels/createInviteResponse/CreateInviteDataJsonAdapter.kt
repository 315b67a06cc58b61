/*
 * Converts between a JSON object and CreateInviteData, treating all five string keys as required
 * and non-null. fromJson scans the object and stores each value it finds in a local nullable
 * variable. After the closing brace it checks that every key was seen, then builds the data class.
 * toJson writes the keys in a fixed order through one shared String adapter.
 * CreateInviteJsonAdapter gets this adapter from Moshi to handle its "data" field.
 */
package net.dallarex.bam.data.constants.models.apiModels.createInviteResponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [CreateInviteData]; every field is required and non-null.
 */
class CreateInviteDataJsonAdapter(moshi: Moshi) : JsonAdapter<CreateInviteData>() {

    /**
     * Key order here sets the indexes that selectName returns, so the when branches 0 to 4 must
     * stay in step with it: from is 0 and type is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("from", "id", "link", "to", "type")
    /**
     * One String adapter serves all five fields, even though "from" is the name passed when it is
     * looked up.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "from")

    override fun toString(): String {
        // The capacity of 38 equals the length of the appended text: 21 for the prefix, 16 for the
        // class name and 1 for the closing bracket.
        return StringBuilder(38).append("GeneratedJsonAdapter(CreateInviteData)").toString()
    }

    override fun fromJson(reader: JsonReader): CreateInviteData {
        // Each field starts as null, so after the loop a null means that key never appeared in the
        // object.
        var from: String? = null
        var id: String? = null
        var link: String? = null
        var to: String? = null
        var type: String? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // selectName returned -1 for an unknown key, so both its name and value are
                    // skipped and extra fields in the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null is rejected at once, while a repeated key simply overwrites the
                    // earlier value, and the same holds for the four branches below.
                    from = this.stringAdapter.fromJson(reader)
                    if (from == null) {
                        throw Util.unexpectedNull("from", "from", reader)
                    }
                }
                1 -> {
                    id = this.stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                2 -> {
                    link = this.stringAdapter.fromJson(reader)
                    if (link == null) {
                        throw Util.unexpectedNull("link", "link", reader)
                    }
                }
                3 -> {
                    to = this.stringAdapter.fromJson(reader)
                    if (to == null) {
                        throw Util.unexpectedNull("to", "to", reader)
                    }
                }
                4 -> {
                    type = this.stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
            }
        }
        reader.endObject()
        // The checks run in declaration order, so an object missing both id and type reports id.
        if (from == null) {
            throw Util.missingProperty("from", "from", reader)
        } else if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        } else if (link == null) {
            throw Util.missingProperty("link", "link", reader)
        } else if (to == null) {
            throw Util.missingProperty("to", "to", reader)
        } else if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        } else {
            return CreateInviteData(from, id, link, to, type)
        }
    }

    override fun toJson(writer: JsonWriter, value: CreateInviteData?) {
        // Null input is refused; callers that need nullable output must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Keys are always written in the same order as the options list, each through the
            // shared String adapter.
            writer.beginObject()
            writer.name("from")
            this.stringAdapter.toJson(writer, value.from)
            writer.name("id")
            this.stringAdapter.toJson(writer, value.id)
            writer.name("link")
            this.stringAdapter.toJson(writer, value.link)
            writer.name("to")
            this.stringAdapter.toJson(writer, value.to)
            writer.name("type")
            this.stringAdapter.toJson(writer, value.type)
            writer.endObject()
        }
    }
}
