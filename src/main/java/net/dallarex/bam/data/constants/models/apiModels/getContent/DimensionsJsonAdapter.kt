/*
 * Reads and writes Dimensions as a JSON object with optional integer keys height and width,
 * skipping any other key.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DimensionsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Dimensions>() {
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width")

    /**
     * One boxed Int adapter serves both properties, so a JSON null gives a null field rather than
     * an error.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "height")

    /**
     * A capacity of 32 is the exact length: a 21-character prefix, a 10-character name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("Dimensions").append(')') }

    override fun fromJson(reader: JsonReader): Dimensions {
        var height: Int? = null
        var width: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName()
                  reader.skipValue() }
                0 -> height = nullableIntAdapter.fromJson(reader)
                1 -> width = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // An empty object such as {} gives Dimensions(height = null, width = null), because
        // neither property is required.
        return Dimensions(
                height = height,
                width = width
        )
    }

    override fun toJson(writer: JsonWriter, value_: Dimensions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.endObject()
    }
}
