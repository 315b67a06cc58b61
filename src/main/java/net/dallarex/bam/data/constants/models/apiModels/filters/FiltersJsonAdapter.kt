/*
 * Converts Filters to and from a JSON object of five optional string fields. While reading, each
 * recognised name is decoded with one shared string adapter and clears its own bit in a mask, so
 * the code can tell absent fields from fields given as null. When all five are present, the
 * ordinary constructor is used. Otherwise a reflective constructor that takes the mask fills
 * absent fields from their declared defaults. That constructor is looked up once and then cached.
 */
package net.dallarex.bam.data.constants.models.apiModels.filters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FiltersJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Filters>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("types", "subcategories", "albums", "before", "after")

    /**
     * One adapter serves all five fields because each is a String. A JSON null comes back as null
     * and is stored as given.
     */
    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "types")

    @Volatile
    private var constructorRef: Constructor<Filters>? = null

    override fun toString(): String = "GeneratedJsonAdapter(Filters)"

    override fun fromJson(reader: JsonReader): Filters {
        var types: String? = null
        var subcategories: String? = null
        var albums: String? = null
        var before: String? = null
        var after: String? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    types = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so the field counts as present
                    // and overrides its default.
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    subcategories = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    albums = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    before = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    after = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All five low bits are cleared here: -1 with 0x1+0x2+0x4+0x8+0x10 = 31 removed gives -32.
        // If only "types" and "after" arrive, mask0 is -1 and not 0x11, which is -18, so the bits
        // for subcategories, albums and before stay set.
        if (mask0 == -32) {
            // All properties were present.
            return Filters(
                types = types,
                subcategories = subcategories,
                albums = albums,
                before = before,
                after = after
            )
        } else {
            // Use the synthetic defaults constructor so absent properties take their default values.
            val localConstructor: Constructor<Filters> = this.constructorRef
                ?: Filters::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The mask tells the constructor which arguments to replace with defaults. The
            // trailing null fills the marker parameter.
            return localConstructor.newInstance(
                types,
                subcategories,
                albums,
                before,
                after,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Filters?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All five names are written even when their values are null. With the writer's default
        // settings, a null value drops its name from the output.
        writer.beginObject()
        writer.name("types")
        nullableStringAdapter.toJson(writer, value_.types)
        writer.name("subcategories")
        nullableStringAdapter.toJson(writer, value_.subcategories)
        writer.name("albums")
        nullableStringAdapter.toJson(writer, value_.albums)
        writer.name("before")
        nullableStringAdapter.toJson(writer, value_.before)
        writer.name("after")
        nullableStringAdapter.toJson(writer, value_.after)
        writer.endObject()
    }
}
