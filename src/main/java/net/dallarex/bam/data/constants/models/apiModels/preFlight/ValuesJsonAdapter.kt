/*
 * Converts Values to and from a flat JSON object of seven string fields. fromJson reads keys in
 * any order and dispatches each one through the options index to a single shared String adapter.
 * It keeps each value in a nullable local, and after endObject it builds Values, throwing if any
 * field is absent. toJson writes all seven fields back in a fixed order using the hyphenated JSON
 * names. Every field is required, and JSON null is rejected on read.
 */
package net.dallarex.bam.data.constants.models.apiModels.preFlight

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ValuesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Values>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "key", "Policy", "X-Amz-Algorithm", "X-Amz-Credential",
        "X-Amz-Date", "X-Amz-Security-Token", "X-Amz-Signature"
    )
    /**
     * One adapter serves all seven fields, because each is a plain String with no qualifier
     * annotations.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "key")

    override fun toString(): String =
        buildString(capacity = 28) {
            append("GeneratedJsonAdapter(")
            append("Values")
            append(')')
        }

    override fun fromJson(
        reader: JsonReader
    ): Values {

        // Each local stays null until its key is seen, which is how a missing key is detected at
        // construction time.
        var keyJson: String? = null
        var policyJson: String? = null
        var x_Amz_AlgorithmJson: String? = null
        var x_Amz_CredentialJson: String? = null
        var x_Amz_DateJson: String? = null
        var x_Amz_Security_TokenJson: String? = null
        var x_Amz_SignatureJson: String? = null

        reader.beginObject()

        while (reader.hasNext())
            // Duplicate keys are not rejected: a later occurrence simply overwrites the stored
            // local.
            when (reader.selectName(options)) {
                0 -> {
                    keyJson = stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "key",
                        "key",
                        reader
                    )
                }
                1 -> {
                    policyJson = stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "Policy",
                        "Policy",
                        reader
                    )
                }
                2 -> {
                    // unexpectedNull takes the Kotlin property name first and the JSON key second,
                    // so the messages for hyphenated keys show both forms, for example
                    // X_Amz_Algorithm and X-Amz-Algorithm.
                    x_Amz_AlgorithmJson = stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "X_Amz_Algorithm",
                        "X-Amz-Algorithm",
                        reader
                    )
                }
                3 -> {
                    x_Amz_CredentialJson = stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "X_Amz_Credential",
                        "X-Amz-Credential",
                        reader
                    )
                }
                4 -> {
                    x_Amz_DateJson = stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "X_Amz_Date",
                        "X-Amz-Date",
                        reader
                    )
                }
                5 -> {
                    x_Amz_Security_TokenJson = stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "X_Amz_Security_Token",
                        "X-Amz-Security-Token",
                        reader
                    )
                }
                6 -> {
                    x_Amz_SignatureJson = stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "X_Amz_Signature",
                        "X-Amz-Signature",
                        reader
                    )
                }
                -1 -> {
                    // Keys outside the seven are skipped together with their whole value, whether
                    // that value is nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
            }

        // endObject must come first so the reader is past the closing brace. After that, the first
        // absent field in constructor order is the one reported: an object missing both Policy and
        // X-Amz-Date fails on Policy.
        return reader.endObject().let {
            Values(
                key = keyJson ?: throw Util.missingProperty(
                    "key",
                    "key",
                    reader
                ),
                Policy = policyJson ?: throw Util.missingProperty(
                    "Policy",
                    "Policy",
                    reader
                ),
                X_Amz_Algorithm = x_Amz_AlgorithmJson ?: throw Util.missingProperty(
                    "X_Amz_Algorithm",
                    "X-Amz-Algorithm",
                    reader
                ),
                X_Amz_Credential = x_Amz_CredentialJson ?: throw Util.missingProperty(
                    "X_Amz_Credential",
                    "X-Amz-Credential",
                    reader
                ),
                X_Amz_Date = x_Amz_DateJson ?: throw Util.missingProperty(
                    "X_Amz_Date",
                    "X-Amz-Date",
                    reader
                ),
                X_Amz_Security_Token = x_Amz_Security_TokenJson ?: throw Util.missingProperty(
                    "X_Amz_Security_Token",
                    "X-Amz-Security-Token",
                    reader
                ),
                X_Amz_Signature = x_Amz_SignatureJson ?: throw Util.missingProperty(
                    "X_Amz_Signature",
                    "X-Amz-Signature",
                    reader
                )
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: Values?
    ) {
        when (value_) {
            // Refusing null keeps the non-null contract. Callers that need JSON null should wrap
            // this adapter with nullSafe().
            null -> throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            else -> {
                writer.run {
                    beginObject()

                    // The output order is fixed by these calls and not by the order in which keys
                    // arrived in fromJson, so a round trip can reorder keys.
                    name("key")
                    stringAdapter.toJson(
                        writer,
                        value_.key
                    )

                    name("Policy")
                    stringAdapter.toJson(
                        writer,
                        value_.Policy
                    )

                    name("X-Amz-Algorithm")
                    stringAdapter.toJson(
                        writer,
                        value_.X_Amz_Algorithm
                    )

                    name("X-Amz-Credential")
                    stringAdapter.toJson(
                        writer,
                        value_.X_Amz_Credential
                    )

                    name("X-Amz-Date")
                    stringAdapter.toJson(
                        writer,
                        value_.X_Amz_Date
                    )

                    name("X-Amz-Security-Token")
                    stringAdapter.toJson(
                        writer,
                        value_.X_Amz_Security_Token
                    )

                    // The names written here must stay identical to the options list so that the
                    // output reads back through fromJson.
                    name("X-Amz-Signature")
                    stringAdapter.toJson(
                        writer,
                        value_.X_Amz_Signature
                    )

                    endObject()
                }
            }
        }
    }
}
