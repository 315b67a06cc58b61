/*
 * Converts between a JSON object with the integer keys total and unread and a Data value. Both
 * keys are required and must be non-null when reading, unknown keys are skipped, and writing
 * always emits both keys. One Int adapter from the Moshi instance serves both fields.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Data>() {
    public override fun toJson(writer: JsonWriter, value_: Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        this.intAdapter.toJson(writer, value_.total)
        writer.name("unread")
        this.intAdapter.toJson(writer, value_.unread)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): Data {
        reader.beginObject()
        var total: Int? = null
        var unread: Int? = null
        while (reader.hasNext()) {
            // Index 0 is total and 1 is unread, following options; -1 means any other key, and
            // both its name and its value are skipped so the reader stays aligned on the next key.
            when (reader.selectName(this.options)) {
                0 -> {
                    total = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
                            reader)
                }
                1 -> {
                    unread = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unread", "unread",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit null was already rejected in the loop, so only an absent key fails here; for
        // example, {"total":3} fails on unread.
        return Data(
            total = total ?: throw Util.missingProperty("total", "total", reader),
            unread = unread ?: throw Util.missingProperty("unread", "unread", reader)
        )
    }

    public override fun toString(): String = buildString(26) {
            append("GeneratedJsonAdapter(").append("Data").append(')') }

    private val options: JsonReader.Options = JsonReader.Options.of("total", "unread")

    /**
     * Shared by total and unread, although it is requested with the label total.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")
}
