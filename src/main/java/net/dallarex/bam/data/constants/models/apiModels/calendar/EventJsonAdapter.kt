/*
 * Converts Event to and from JSON objects. fromJson reads keys in any order and rejects explicit
 * nulls for the five required strings. After the loop, it fails if any of them is absent. Only
 * details has a default, so its presence is tracked in bit 0 of a mask. When details is present,
 * the constructor is called directly; otherwise the cached reflective defaults constructor
 * receives the mask.
 */
package net.dallarex.bam.data.constants.models.apiModels.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class EventJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Event>() {
    /**
     * Holds the defaults constructor after the first object parsed without details; volatile so a
     * reference stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<Event>? = null
    /**
     * Positions in this list are the indices that selectName returns and that the when branches
     * test, so reordering it requires matching changes there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("details", "end", "id", "start",
            "title", "type")

    /**
     * Used only for details, the one nullable field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "details")

    /**
     * Shared by all five required string fields, each of which is null-checked right after
     * reading.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "end")

    /**
     * 27 is the exact output length: 21 characters of prefix, 5 for Event and 1 parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Event").append(')') }

    override fun fromJson(reader: JsonReader): Event {
        var details: String? = null
        var end: String? = null
        var id: String? = null
        var start: String? = null
        var title: String? = null
        var type: String? = null
        // All bits start set, and only bit 0 (details) is ever cleared; reading details clears it
        // even when the JSON value is null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    details = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    // For end, id, start, title and type, a JSON null throws here, while a missing
                    // key is reported by missingProperty when the object is built.
                    end = stringAdapter.fromJson(reader)
                    if (end == null) {
                        throw unexpectedNull("end", "end", reader)
                    }
                }
                2 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                }
                3 -> {
                    start = stringAdapter.fromJson(reader)
                    if (start == null) {
                        throw unexpectedNull("start", "start", reader)
                    }
                }
                4 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw unexpectedNull("title", "title", reader)
                    }
                }
                5 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw unexpectedNull("type", "type", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips an unknown key and its entire value, nested content included, so
                    // parsing continues at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bit 0 from -1 gives -2, meaning details was present. If details was absent, the
        // mask stays -1 and the reflective branch runs.
        return if (mask == -2) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            Event(
                details = details,
                end = end ?: throw missingProperty("end", "end", reader),
                id = id ?: throw missingProperty("id", "id", reader),
                start = start ?: throw missingProperty("start", "start", reader),
                title = title ?: throw missingProperty("title", "title", reader),
                type = type ?: throw missingProperty("type", "type", reader)
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<Event> = this.constructorRef ?:
                    Event::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java, String::class.java,
                            String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            // With mask -1, bit 0 still set makes the synthetic constructor use the default for
            // details instead of the null passed first. Bits for parameters without defaults have
            // no effect, and the final null fills the DefaultConstructorMarker slot.
            localConstructor.newInstance(
                details,
                end ?: throw missingProperty("end", "end", reader),
                id ?: throw missingProperty("id", "id", reader),
                start ?: throw missingProperty("start", "start", reader),
                title ?: throw missingProperty("title", "title", reader),
                type ?: throw missingProperty("type", "type", reader),
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * A null value throws instead of producing JSON null; use nullSafe() to handle nullable
     * values.
     */
    override fun toJson(writer: JsonWriter, value_: Event?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // details is always handed to its adapter, even when null; the other five keys always
        // carry non-null strings.
        writer.beginObject()
        writer.name("details")
        nullableStringAdapter.toJson(writer, value_.details)
        writer.name("end")
        stringAdapter.toJson(writer, value_.end)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("start")
        stringAdapter.toJson(writer, value_.start)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
