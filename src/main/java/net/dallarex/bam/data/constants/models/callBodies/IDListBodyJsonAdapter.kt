/*
 * Converts IDListBody to and from a JSON object with a single "ids" array of strings, handing the
 * array to a List<String> adapter from Moshi. fromJson ignores keys other than "ids" and rejects
 * an explicit null. It also rejects an object that lacks the key, so {} fails while {"ids": []}
 * yields an empty list.
 */
package net.dallarex.bam.data.constants.models.callBodies

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IDListBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IDListBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("ids")
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "ids")

    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("IDListBody").append(')') }

    override fun fromJson(reader: JsonReader): IDListBody {
        var ids_: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // `ids` was null (JSON field name 'ids').
                    ids_ = listOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("ids", "ids", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so the reader moves past the unknown key's
                    // whole value, including nested objects or arrays.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IDListBody(
                ids = ids_ ?: throw Util.missingProperty("ids", "ids", reader)
        )
    }

    /**
     * Passing null throws at once. Callers that want null written as JSON null must use this
     * adapter's nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: IDListBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ids")
        listOfStringAdapter.toJson(writer, value_.ids)
        writer.endObject()
    }
}
