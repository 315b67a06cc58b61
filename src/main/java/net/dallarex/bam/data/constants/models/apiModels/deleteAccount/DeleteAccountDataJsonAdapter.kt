/*
 * Converts DeleteAccountData to and from a JSON object with one "warnings" array of strings.
 * Reading walks the object's names, hands the array to a list adapter obtained from Moshi, and
 * skips every other name. Writing emits only that one field. Both a JSON null and a missing
 * "warnings" end in an exception, so a decoded object always holds a list.
 */
package net.dallarex.bam.data.constants.models.apiModels.deleteAccount

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DeleteAccountDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteAccountData>() {
    /**
     * selectName returns index 0 for "warnings" and -1 for any name not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("warnings")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "warnings")

    override fun toString(): String = "GeneratedJsonAdapter(DeleteAccountData)"

    override fun fromJson(reader: JsonReader): DeleteAccountData {
        var warnings: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the key appears twice, the later list replaces the earlier one. A null value
                // throws here rather than waiting for the missing-property check.
                0 -> warnings = listOfStringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("warnings", "warnings", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeleteAccountData(
            warnings = warnings ?: throw Util.missingProperty("warnings", "warnings", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeleteAccountData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("warnings")
        listOfStringAdapter.toJson(writer, value_.warnings)
        writer.endObject()
    }
}
