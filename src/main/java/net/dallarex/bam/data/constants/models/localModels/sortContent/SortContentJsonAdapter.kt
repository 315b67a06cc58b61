/*
 * Converts SortContent to and from JSON objects holding an ids array and an optional before
 * string. While reading, a bit mask tracks whether before appeared. If it did, the primary
 * constructor is called; if not, a cached reflective defaults constructor lets before take its
 * declared default of null. Writing emits both keys in a fixed order.
 */
package net.dallarex.bam.data.constants.models.localModels.sortContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A [JsonAdapter] for [SortContent] with [Moshi].
 */
@Suppress(
    "DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RedundantVisibilityModifier",
    "UnusedImport"
)
class SortContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SortContent>() {
    private val options: JsonReader.Options
    private val listOfStringAdapter: JsonAdapter<List<String>>
    private val nullableStringAdapter: JsonAdapter<String?>
    @Volatile
    private var constructorRef: Constructor<SortContent>? = null
    init {
        // Index 0 is ids and index 1 is before, matching the branch numbers in fromJson.
        val options = JsonReader.Options.of("ids", "before")
        this.options = options
        val listOfStringAdapter =
            moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java,
                String::class.java), emptySet(), "ids")
        this.listOfStringAdapter = listOfStringAdapter
        val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "before")
        this.nullableStringAdapter = nullableStringAdapter
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("SortContent").append(')')
    }

    override fun fromJson(reader: JsonReader): SortContent {
        var ids: List<String>? = null
        var before: String? = null
        // Only bit 1, the before parameter, is ever cleared: -1 with bit 1 cleared is 0xfffffffd,
        // the value tested after the loop.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // ids must be a non-null array: JSON null throws here, and a missing ids key
                    // throws when the object is built.
                    val value_ = listOfStringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("ids", "ids", reader)
                    ids = value_
                }
                1 -> {
                    before = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so before becomes null through
                    // the direct constructor call rather than through the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffd.toInt()) {
            return SortContent(
                ids = ids ?: throw Util.missingProperty("ids", "ids", reader),
                before = before
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    SortContent::class.java.getDeclaredConstructor(List::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                            .also { this.constructorRef = it }
            // On this path before was absent, so the mask is still -1 and the defaults constructor
            // substitutes null for before. ids is always passed exactly as read, and the last null
            // fills the marker parameter.
            return localConstructor.newInstance(
                ids ?: throw Util.missingProperty("ids", "ids", reader),
                before,
                mask0,
                null
            )
        }
    }

    /**
     * Throws on a null SortContent; nullable values have to go through a nullSafe wrapper instead.
     */
    override fun toJson(writer: JsonWriter, value_: SortContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ids")
        listOfStringAdapter.toJson(writer, value_.ids)
        writer.name("before")
        nullableStringAdapter.toJson(writer, value_.before)
        writer.endObject()
    }
}
