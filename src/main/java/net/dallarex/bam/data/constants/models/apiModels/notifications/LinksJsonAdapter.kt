/*
 * Converts between JSON objects and Links values, where first and last are required and non-null
 * and next and prev are optional. fromJson tracks in mask0 which optional keys appeared. It uses
 * the primary constructor when both did, and otherwise calls the default-arguments constructor
 * through reflection, caching that constructor in constructorRef. toJson always writes all four
 * keys.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LinksJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Links>() {
    private val options: JsonReader.Options = JsonReader.Options.of("first", "last", "next", "prev")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "first")

    /**
     * Shared by next and prev, in the same way that stringAdapter serves both first and last.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "next")

    @Volatile
    private var constructorRef: Constructor<Links>? = null

    override fun toString(): String = buildString(27) {
            append("GeneratedJsonAdapter(").append("Links").append(')') }

    override fun fromJson(reader: JsonReader): Links {
        var first: String? = null
        var last: String? = null
        var next: String? = null
        var prev: String? = null
        reader.beginObject()
        // Bits 2 (0x4) and 3 (0x8) stand for next and prev, the third and fourth constructor
        // parameters; a set bit means the default applies.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    first = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("first", "first", reader)
                }
                1 -> {
                    last = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("last", "last", reader)
                }
                2 -> {
                    next = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4.inv())
                }
                3 -> {
                    prev = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x8.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xC is 0x4 or 0x8, so this matches only when both optional keys were read, whether their
        // values were null or not.
        if (mask0 == 0xC.inv()) {
            return Links(
                first = first ?: throw Util.missingProperty("first", "first", reader),
                last = last ?: throw Util.missingProperty("last", "last", reader),
                next = next,
                prev = prev
            )
        }
        val localConstructor = this.constructorRef ?:
                Links::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: with next present and prev absent, mask0 is ~0x4, which fails the check above;
        // the mask passed here keeps bit 3 set, so prev takes its default of null.
        return localConstructor.newInstance(
            first ?: throw Util.missingProperty("first", "first", reader),
            last ?: throw Util.missingProperty("last", "last", reader),
            next,
            prev,
            mask0,
            null 
        )
    }

    /**
     * Null values are rejected; wrap this adapter with nullSafe() to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: Links?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("first")
        stringAdapter.toJson(writer, value_.first)
        writer.name("last")
        stringAdapter.toJson(writer, value_.last)
        writer.name("next")
        nullableStringAdapter.toJson(writer, value_.next)
        writer.name("prev")
        nullableStringAdapter.toJson(writer, value_.prev)
        writer.endObject()
    }
}
