/*
 * Converts ShareItem objects to and from JSON objects with seven keys, using sub-adapters taken
 * once from the supplied Moshi when the adapter is constructed. Reading matches each key against a
 * fixed option table and keeps decoded values in locals. It also records in a bit mask which
 * parameters with defaults were seen. That mask decides between the ordinary constructor and a
 * defaults constructor that is looked up by reflection and cached after first use. Writing emits
 * every key in one fixed order.
 */
package net.dallarex.bam.data.constants.models.localModels.shareItem

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData

/**
 * A [JsonAdapter] for [ShareItem] with [Moshi].
 */
@Suppress(
    "DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RedundantVisibilityModifier",
    "UnusedImport"
)
class ShareItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ShareItem>() {
    /**
     * Key table for selectName: the position of each name is the branch index used in fromJson, so
     * reordering the names means renumbering those branches too.
     */
    private val options: JsonReader.Options
    private val intAdapter: JsonAdapter<Int>
    private val nullableStringAdapter: JsonAdapter<String?>
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?>
    private val nullableListOfContentDataAdapter: JsonAdapter<List<ContentData>?>
    /**
     * Lazily filled cache of the defaults constructor. Volatile makes a value stored by one thread
     * visible to others, and a race between threads only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ShareItem>? = null
    init {
        val options =
            JsonReader.Options.of(
                "id", "postText", "uriList", "type", "whatItemType", "timeStamp",
                "contentData"
                )
        this.options = options
        val intAdapter = moshi.adapter<Int>(Int::class.javaPrimitiveType, emptySet(), "id")
        this.intAdapter = intAdapter
        val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "postText")
        this.nullableStringAdapter = nullableStringAdapter
        val nullableListOfStringAdapter =
            moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java,
                String::class.java), emptySet(), "uriList")
        this.nullableListOfStringAdapter = nullableListOfStringAdapter
        val nullableListOfContentDataAdapter =
            moshi.adapter<List<ContentData>?>(Types.newParameterizedType(List::class.java,
                ContentData::class.java), emptySet(), "contentData")
        this.nullableListOfContentDataAdapter = nullableListOfContentDataAdapter
    }

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("ShareItem").append(')')
    }

    override fun fromJson(reader: JsonReader): ShareItem {
        var id: Int? = null
        // Bit n stands for constructor parameter n. Every bit starts set, meaning "use the
        // default", and each branch clears its own bit once its key is read; reading only postText
        // gives 0xfffffffd. Bit 0 is never cleared, because id is required instead of defaulted.
        var mask0 = -1
        var postText: String? = null
        var uriList: List<String>? = null
        var type: String? = null
        var whatItemType: String? = null
        var timeStamp: String? = null
        var contentData: List<ContentData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // id is required: an explicit JSON null fails here with an unexpected-null
                    // error, while an absent key fails only after the loop with a missing-property
                    // error.
                    val value_ = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("id", "id", reader)
                    id = value_
                }
                1 -> {
                    postText = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value was null, so an explicit null
                    // replaces the default for postText rather than falling back to it.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    uriList = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    whatItemType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    timeStamp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    contentData = nullableListOfContentDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff81 has bits 1 through 6 all cleared, so every defaultable key was present and no
        // default is needed. If timeStamp was absent, bit 5 stays set, the mask is 0xffffffa1, and
        // the reflective branch runs.
        if (mask0 == 0xffffff81.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ShareItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                postText = postText,
                uriList = uriList,
                type = type,
                whatItemType = whatItemType,
                timeStamp = timeStamp,
                contentData = contentData
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?:
                    ShareItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, List::class.java, String::class.java, String::class.java,
                            String::class.java, List::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask tells the defaults constructor which of the passed values to replace with
            // their declared defaults; values for absent keys are still null here and get
            // replaced. The trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                postText,
                uriList,
                type,
                whatItemType,
                timeStamp,
                contentData,
                mask0,
                null
            )
        }
    }

    /**
     * Rejects a null item, so callers writing nullable values must wrap this adapter with
     * nullSafe. Otherwise it writes all seven keys and hands null fields to the nullable
     * sub-adapters.
     */
    override fun toJson(writer: JsonWriter, value_: ShareItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("postText")
        nullableStringAdapter.toJson(writer, value_.postText)
        writer.name("uriList")
        nullableListOfStringAdapter.toJson(writer, value_.uriList)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("whatItemType")
        nullableStringAdapter.toJson(writer, value_.whatItemType)
        writer.name("timeStamp")
        nullableStringAdapter.toJson(writer, value_.timeStamp)
        writer.name("contentData")
        nullableListOfContentDataAdapter.toJson(writer, value_.contentData)
        writer.endObject()
    }
}
