/*
 * Converts CalendarData to and from JSON objects, using Moshi adapters fetched once when the
 * adapter is built. fromJson reads keys in any order into locals and records in a bit mask which
 * defaulted fields it saw. It then checks that the required events and id are present before
 * building the object. When every defaulted field appeared, it calls the constructor directly.
 * Otherwise it passes the mask to Kotlin's synthetic defaults constructor, which it finds by
 * reflection and caches.
 */
package net.dallarex.bam.data.constants.models.apiModels.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class CalendarDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CalendarData>() {
    /**
     * Holds the defaults constructor after the first reflective lookup, so later parses skip
     * getDeclaredConstructor; volatile so a reference stored by one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<CalendarData>? = null
    /**
     * selectName returns a key's position in this list, so this order must match the when branches
     * in fromJson; any key not listed yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("can_edit",
            "color", "events", "id", "name")

    /**
     * javaObjectType gives the boxed Boolean class, so this adapter can return null for a JSON
     * null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "can_edit")

    /**
     * Shared by color and name, both nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "color")

    private val listOfEventAdapter: JsonAdapter<List<Event>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java),
                emptySet(), "events")

    /**
     * Used only for id; a null result is rejected right after reading in fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Capacity 34 is the exact output length: 21 characters of prefix, 12 for the class name and 1
     * closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("CalendarData").append(')') }

    override fun fromJson(reader: JsonReader): CalendarData {
        var can_edit: Boolean? = null
        var color: String? = null
        var events: List<Event>? = null
        var id: String? = null
        var name: String? = null
        // All bits start set; reading can_edit, color or name clears bit 0, 1 or 4, even when the
        // JSON value is an explicit null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again, and its later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    can_edit = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    color = nullableStringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                // A required field: an explicit JSON null fails here with unexpectedNull, while an
                // absent key is reported by missingProperty after the loop.
                2 -> {
                    events = listOfEventAdapter.fromJson(reader)
                    if (events == null) {
                        throw unexpectedNull("events", "events", reader)
                    }
                }
                3 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                }
                4 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    // 16 is bit 4 because name is the fifth constructor parameter; events and id,
                    // at bits 2 and 3, have no defaults and never clear their bits.
                    mask = mask and (16.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects or arrays, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0, 1 and 4 from -1 gives -1 - 1 - 2 - 16 = -20, so this branch runs only
        // when can_edit, color and name were all present. If only name is absent, the mask is -4
        // and the reflective branch runs.
        return if (mask == -20) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            CalendarData(
                can_edit = can_edit,
                color = color,
                events = events ?: throw missingProperty("events", "events", reader),
                id = id ?: throw missingProperty("id", "id", reader),
                name = name
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CalendarData> = this.constructorRef ?:
                    CalendarData::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                            String::class.java, List::class.java, String::class.java,
                            String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The synthetic constructor uses the default for each defaulted parameter whose bit is
            // still set; for example, mask -4 keeps bit 4, so name takes its default. The final
            // null fills the marker slot.
            localConstructor.newInstance(
                can_edit,
                color,
                events ?: throw missingProperty("events", "events", reader),
                id ?: throw missingProperty("id", "id", reader),
                name,
                mask,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    /**
     * Throws for a null value instead of writing JSON null; wrapping the adapter with nullSafe()
     * allows nulls.
     */
    override fun toJson(writer: JsonWriter, value_: CalendarData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all five keys in constructor order; null values are passed to their adapters
        // rather than skipped here.
        writer.beginObject()
        writer.name("can_edit")
        nullableBooleanAdapter.toJson(writer, value_.can_edit)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value_.color)
        writer.name("events")
        listOfEventAdapter.toJson(writer, value_.events)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
