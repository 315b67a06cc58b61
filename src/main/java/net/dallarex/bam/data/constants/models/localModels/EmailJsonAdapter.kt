/*
 * Converts between a JSON object and Email: fromJson walks the object's names, reads the "email"
 * value with a shared String adapter and builds Email after endObject, while toJson writes that
 * key back. Unknown names are skipped. An explicit null or a missing "email" raises a
 * JsonDataException.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EmailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Email>() {
    /**
     * "email" is index 0 here, which is the value the when branch in fromJson matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "email")

    /**
     * The capacity 27 is the length of "GeneratedJsonAdapter(Email)": 21 + 5 + 1.
     */
    public override fun toString(): String = buildString(27) {
            append("GeneratedJsonAdapter(").append("Email").append(')') }

    public override fun fromJson(reader: JsonReader): Email {
        var email: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    email = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("email", "email", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // email is still null only if the key never appeared. A repeated key keeps its last value.
        return Email(
            email = email ?: throw Util.missingProperty("email", "email", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Email?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }
}
