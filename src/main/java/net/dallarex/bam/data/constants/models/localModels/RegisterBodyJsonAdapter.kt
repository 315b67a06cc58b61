/*
 * Reads and writes RegisterBody as a JSON object with six required keys: four strings and two
 * booleans. Every value goes through one shared string adapter or one primitive boolean adapter,
 * both taken from the supplied Moshi. fromJson matches keys by their index in options, holds each
 * value in a nullable local and skips unknown keys. Only after endObject does it build the object,
 * throwing for any key never seen. toJson writes all six keys in the same order as options and
 * rejects a null object.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegisterBodyJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterBody>() {

    /**
     * Le opzioni "name", "email", "password", "terms_and_conditions", "marketing_consent" e "device_name"
     * vengono convertite in numeri select e confrontate negli if/when in [fromJson].
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "name",
        "email",
        "password",
        "terms_and_conditions",
        "marketing_consent",
        "device_name"
    )

    /**
     * Serves all four string fields; the "name" argument only identifies the lookup, so the same
     * adapter also handles email, password and device_name.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Uses the primitive boolean type, and the same adapter handles both consent flags.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "terms_and_conditions")

    /**
     * The locals start as null so that a key never seen can be told apart from a decoded value;
     * for example, an object without device_name reaches the return with deviceName still null,
     * and missingProperty is thrown.
     */
    override fun fromJson(reader: JsonReader): RegisterBody {
        // Variabili temporanee per i campi
        var name: String? = null
        var email: String? = null
        var password: String? = null
        var termsAndConditions: Boolean? = null
        var marketingConsent: Boolean? = null
        var deviceName: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers are positions in options: 0 name, 1 email, 2 password, 3
            // terms_and_conditions, 4 marketing_consent, 5 device_name; a key given twice keeps
            // its last value.
            when (reader.selectName(options)) {
                0 -> {
                    // "name" (stringa obbligatoria)
                    name = stringAdapter.fromJson(reader)
                    // A key that is present but decodes to null fails at once with unexpectedNull,
                    // which is a different error from the missing-key one thrown at the end.
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    // "email" (stringa obbligatoria)
                    email = stringAdapter.fromJson(reader)
                    if (email == null) {
                        throw Util.unexpectedNull("email", "email", reader)
                    }
                }
                2 -> {
                    // "password" (stringa obbligatoria)
                    password = stringAdapter.fromJson(reader)
                    if (password == null) {
                        throw Util.unexpectedNull("password", "password", reader)
                    }
                }
                3 -> {
                    // "terms_and_conditions" (booleano obbligatorio)
                    termsAndConditions = booleanAdapter.fromJson(reader)
                    if (termsAndConditions == null) {
                        throw Util.unexpectedNull(
                            "terms_and_conditions",
                            "terms_and_conditions",
                            reader
                        )
                    }
                }
                4 -> {
                    // "marketing_consent" (booleano obbligatorio)
                    marketingConsent = booleanAdapter.fromJson(reader)
                    if (marketingConsent == null) {
                        throw Util.unexpectedNull(
                            "marketing_consent",
                            "marketing_consent",
                            reader
                        )
                    }
                }
                5 -> {
                    // "device_name" (stringa obbligatoria)
                    deviceName = stringAdapter.fromJson(reader)
                    if (deviceName == null) {
                        throw Util.unexpectedNull("device_name", "device_name", reader)
                    }
                }
                -1 -> {
                    // Campo non riconosciuto
                    reader.skipName()
                    // On -1 the name is still pending, so skipName consumes it first; skipValue
                    // then drops the whole value, including a nested object or array.
                    reader.skipValue()
                }
            }
        }
        // The required-field checks run only after the object is fully read, so keys may arrive in
        // any order as long as all six appear.
        reader.endObject()

        // Ora creiamo l’oggetto RegisterBody e lanciamo un’eccezione se mancano campi obbligatori
        return RegisterBody(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            email = email ?: throw Util.missingProperty("email", "email", reader),
            password = password ?: throw Util.missingProperty("password", "password", reader),
            terms_and_conditions = termsAndConditions
                ?: throw Util.missingProperty(
                    "terms_and_conditions",
                    "terms_and_conditions",
                    reader
                ),
            marketing_consent = marketingConsent
                ?: throw Util.missingProperty(
                    "marketing_consent",
                    "marketing_consent",
                    reader
                ),
            device_name = deviceName
                ?: throw Util.missingProperty("device_name", "device_name", reader)
        )
    }

    /**
     * Example: RegisterBody("n", "e", "p", true, false, "d") is written as
     * {"name":"n","email":"e","password":"p","terms_and_conditions":true,"marketing_consent":false,"device_name":"d"}.
     */
    override fun toJson(writer: JsonWriter, value: RegisterBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("email")
        stringAdapter.toJson(writer, value.email)

        writer.name("password")
        stringAdapter.toJson(writer, value.password)

        writer.name("terms_and_conditions")
        // Both flags are always written, including when they are false, because the fields are
        // non-null Kotlin Booleans.
        booleanAdapter.toJson(writer, value.terms_and_conditions)

        writer.name("marketing_consent")
        booleanAdapter.toJson(writer, value.marketing_consent)

        writer.name("device_name")
        stringAdapter.toJson(writer, value.device_name)

        writer.endObject()
    }

    /**
     * This is the label returned when the adapter is printed, for example while debugging.
     */
    override fun toString(): String = "GeneratedJsonAdapter(RegisterBody)"
}
