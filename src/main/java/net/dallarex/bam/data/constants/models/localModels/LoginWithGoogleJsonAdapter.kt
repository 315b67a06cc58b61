/*
 * Converts between a JSON object and LoginWithGoogle. fromJson matches each name against the
 * two-entry options table, reads both values with one shared String adapter and skips unknown
 * names. It builds the object after endObject. toJson writes token, then device_name. An explicit
 * null or an absent key for either field raises a JsonDataException, so both fields must be
 * present.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginWithGoogleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginWithGoogle>() {
    /**
     * Index 0 is token and index 1 is device_name, which must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "device_name")
    /**
     * Both fields are plain strings, so this single adapter reads and writes each of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "token")

    /**
     * The capacity 37 is the length of "GeneratedJsonAdapter(LoginWithGoogle)": 21 + 15 + 1.
     */
    public override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("LoginWithGoogle").append(')') }

    public override fun fromJson(reader: JsonReader): LoginWithGoogle {
        var token: String? = null
        var deviceName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    token = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("token", "token", reader)
                }
                1 -> {
                    deviceName = this.stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("device_name", "device_name", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Either field can still be null here if its key was absent. For example, {"token":"t"}
        // fails with missingProperty for device_name.
        return LoginWithGoogle(
            token = token ?: throw Util.missingProperty("token", "token", reader),
            device_name = deviceName ?: throw Util.missingProperty("device_name", "device_name",
                reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: LoginWithGoogle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("device_name")
        stringAdapter.toJson(writer, value_.device_name)
        writer.endObject()
    }
}
