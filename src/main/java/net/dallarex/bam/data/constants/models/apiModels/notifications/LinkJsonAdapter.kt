/*
 * Converts between JSON objects and Link values, where active and label are required and url may
 * be absent or null. fromJson records in a bitmask whether url was seen. If it was, it calls the
 * primary constructor; otherwise it calls Link's default-arguments constructor through reflection
 * so that url takes its declared default. The reflected constructor is looked up once and cached,
 * and toJson writes all three keys.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LinkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Link>() {
    private val options: JsonReader.Options = JsonReader.Options.of("active", "label", "url")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "active")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "label")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "url")

    /**
     * Volatile, so a constructor cached by one thread is visible to the others; if two threads
     * race, each performs the lookup and stores an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<Link>? = null

    override fun toString(): String = buildString(26) {
            append("GeneratedJsonAdapter(").append("Link").append(')') }

    override fun fromJson(reader: JsonReader): Link {
        var active: Boolean? = null
        var label: String? = null
        var url: String? = null
        reader.beginObject()
        // Every bit starts set, meaning "use the default"; bit 2 (0x4) stands for url, the third
        // constructor parameter.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    active = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("active", "active", reader)
                }
                1 -> {
                    label = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("label", "label", reader)
                }
                2 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 2 marks url as supplied, even when its JSON value is null.
                    mask0 = mask0 and (0x4.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When url was present, mask0 equals ~0x4, every argument is known, and no reflection is
        // needed.
        if (mask0 == 0x4.inv()) {
            return Link(
                active = active ?: throw Util.missingProperty("active", "active", reader),
                label = label ?: throw Util.missingProperty("label", "label", reader),
                url = url
            )
        }
        val localConstructor = this.constructorRef ?:
                Link::class.java.getDeclaredConstructor(Boolean::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The default-arguments constructor takes the mask followed by a marker argument passed as
        // null; with url absent, bit 2 is still set, so url gets its default.
        return localConstructor.newInstance(
            active ?: throw Util.missingProperty("active", "active", reader),
            label ?: throw Util.missingProperty("label", "label", reader),
            url,
            mask0,
            null 
        )
    }

    override fun toJson(writer: JsonWriter, value_: Link?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)
        writer.name("label")
        stringAdapter.toJson(writer, value_.label)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
