/*
 * Converts DeleteAccount to and from a JSON object with a nested "data" object and a "nonce"
 * string. The nested object goes to whatever adapter Moshi supplies for DeleteAccountData, so
 * warnings are parsed by that adapter's rules. Unknown names are skipped. Both fields are required
 * and non-null, and toJson writes them in the order data, then nonce.
 */
package net.dallarex.bam.data.constants.models.apiModels.deleteAccount

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DeleteAccountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DeleteAccount>() {
    /**
     * The position in this list is the index that selectName returns: 0 for "data" and 1 for
     * "nonce".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "nonce")

    private val deleteAccountDataAdapter: JsonAdapter<DeleteAccountData> =
        moshi.adapter(DeleteAccountData::class.java, emptySet(), "data")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "nonce")

    override fun toString(): String = "GeneratedJsonAdapter(DeleteAccount)"

    override fun fromJson(reader: JsonReader): DeleteAccount {
        var data: DeleteAccountData? = null
        var nonce: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value throws here. If a key appears twice, the later value replaces the
                // earlier one.
                0 -> data = deleteAccountDataAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("data_", "data", reader)
                1 -> nonce = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("nonce", "nonce", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This runs only after endObject. A field that is still null here was never seen in the
        // JSON, and it is reported as a missing property.
        return DeleteAccount(
            data = data ?: throw Util.missingProperty("data_", "data", reader),
            nonce = nonce ?: throw Util.missingProperty("nonce", "nonce", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: DeleteAccount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        deleteAccountDataAdapter.toJson(writer, value_.data)
        writer.name("nonce")
        stringAdapter.toJson(writer, value_.nonce)
        writer.endObject()
    }
}
