package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Reads and writes ResetPassword. Every field is required, so no default mask or reflective
 * constructor is needed. Unknown keys are skipped.
 */
class ResetPasswordJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ResetPassword>() {
    /**
     * The capacity of 35 matches the output: 21 characters for the prefix, 13 for "ResetPassword",
     * and 1 for ")".
     */
    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ResetPassword").append(')')
    }

    /**
     * This adapter is intentionally tailored to this 
     * Kotlin constructor:
     * ```
     * constructor(
     *     email: String, // No default value
     *     token: String, // No default value
     *     password: String, // No default value
     * )
     * ```
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "email",
        "token",
        "password"
    )

    /**
     * One String adapter serves email, token and password, since all three are non-null strings.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "email")

    public override fun fromJson(reader: JsonReader): ResetPassword {
        var email: String? = null
        var token: String? = null
        var password: String? = null
        reader.beginObject() // Start of the object
        while (reader.hasNext()) { // Unfortunately, we must assume the field orders can't be trusted
            when (reader.selectName(options)) {
                // A present null value throws unexpectedNull here. An absent key is caught later
                // by missingProperty.
                0 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
                1 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                2 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password", "password", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject() // End of the object
        // All fields are required, so the primary constructor is called directly
        return ResetPassword(
            email = email ?: throw Util.missingProperty("email", "email", reader),
            token = token ?: throw Util.missingProperty("token", "token", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader)
        )
    }

    /**
     * The output always has the same three keys, in the constructor's order.
     */
    public override fun toJson(writer: JsonWriter, value_: ResetPassword?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("password")
        stringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }
}
