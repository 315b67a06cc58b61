/*
 * Converts between JSON objects and Intercom values, in the form Moshi expects of an adapter.
 * fromJson matches names against the options table and hands each value to a delegate adapter for
 * its type. It also records in mask0 which of the three nullable hashes appeared, then calls
 * either the plain constructor or, if any hash was absent, a defaults constructor cached in
 * constructorRef. toJson writes the nine properties back in that same order.
 */
package net.dallarex.bam.data.constants.models.apiModels.userData

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IntercomJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Intercom>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches 0 to 8
     * in fromJson depend on this order, and adding or moving a name means renumbering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("BAM",
        "android_user_hash", "app_id", "created_at", "email", "ios_user_hash",
        "name", "user_id", "web_user_hash")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "BAM")

    /**
     * The third argument of each lookup only labels the property in Moshi's error messages;
     * stringAdapter and nullableStringAdapter serve every property of their type, not just the one
     * named.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "android_user_hash")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "app_id")

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "created_at")

    /**
     * Caches the reflective lookup with no lock, so concurrent first calls may each look it up;
     * the volatile write makes a stored value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Intercom>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Intercom").append(')') }

    override fun fromJson(reader: JsonReader): Intercom? {
        var BAM: Boolean? = null
        var android_user_hash: String? = null
        var app_id: String? = null
        var created_at: Long? = null
        var email: String? = null
        var ios_user_hash: String? = null
        var name: String? = null
        var user_id: String? = null
        var web_user_hash: String? = null
        // Starts with every bit set and clears the bit of a defaulted parameter once it is read,
        // so bits 1, 5 and 8 track android_user_hash, ios_user_hash and web_user_hash.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null property fails at once, while a key repeated in
                    // the object simply overwrites the earlier value.
                    BAM = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("BAM",
                        "BAM", reader)
                }
                1 -> {
                    // An explicit JSON null still clears the bit, so null is passed on instead of
                    // the parameter default.
                    android_user_hash = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    app_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app_id",
                        "app_id", reader)
                }
                3 -> {
                    created_at = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "created_at", "created_at", reader)
                }
                4 -> {
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                        "email", reader)
                }
                5 -> {
                    ios_user_hash = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                }
                7 -> {
                    user_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "user_id", "user_id", reader)
                }
                8 -> {
                    web_user_hash = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName consumes the unknown key and skipValue its
                    // whole value, nested content included, so the loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is -1 with bits 1, 5 and 8 cleared, which holds only when all three nullable hashes
        // appeared; every argument is then known and the plain constructor suffices.
        if (mask0 == 0xfffffedd.toInt()) {
            return Intercom(
                BAM = BAM ?: throw Util.missingProperty("BAM", "BAM", reader),
                android_user_hash = android_user_hash,
                app_id = app_id ?: throw Util.missingProperty("app_id", "app_id", reader),
                created_at = created_at ?: throw Util.missingProperty("created_at", "created_at",
                    reader),
                email = email ?: throw Util.missingProperty("email", "email", reader),
                ios_user_hash = ios_user_hash,
                name = name ?: throw Util.missingProperty("name", "name", reader),
                user_id = user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                web_user_hash = web_user_hash
            )
        } else {
            // Example: if only android_user_hash was present, mask0 is 0xfffffffd, so bits 5 and 8
            // stay set and this constructor uses Intercom's own defaults for ios_user_hash and
            // web_user_hash.
            val localConstructor = this.constructorRef ?:
            Intercom::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                String::class.java, String::class.java, Long::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Required properties still throw missingProperty here; mask0 and the trailing null
            // fill the two extra parameters Kotlin's defaults constructor takes.
            return localConstructor.newInstance(
                BAM ?: throw Util.missingProperty("BAM", "BAM", reader),
                android_user_hash,
                app_id ?: throw Util.missingProperty("app_id", "app_id", reader),
                created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
                email ?: throw Util.missingProperty("email", "email", reader),
                ios_user_hash,
                name ?: throw Util.missingProperty("name", "name", reader),
                user_id ?: throw Util.missingProperty("user_id", "user_id", reader),
                web_user_hash,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Intercom?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("BAM")
        booleanAdapter.toJson(writer, value_.BAM)
        writer.name("android_user_hash")
        nullableStringAdapter.toJson(writer, value_.android_user_hash)
        writer.name("app_id")
        stringAdapter.toJson(writer, value_.app_id)
        writer.name("created_at")
        longAdapter.toJson(writer, value_.created_at)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.name("ios_user_hash")
        nullableStringAdapter.toJson(writer, value_.ios_user_hash)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.user_id)
        writer.name("web_user_hash")
        nullableStringAdapter.toJson(writer, value_.web_user_hash)
        writer.endObject()
    }
}
