/*
 * Reads and writes AlbumsData JSON without reflection. fromJson matches each key through the
 * options table and decodes its value with the sub-adapter for that type. It also records in mask0
 * which defaulted fields arrived, and that mask decides between the plain constructor and the
 * cached default-argument constructor. toJson writes all seven keys in a fixed order using the
 * same sub-adapters.
 */
package net.dallarex.bam.data.constants.models.apiModels.getViewAlbums

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AlbumsDataJsonAdapter(moshi: Moshi) : JsonAdapter<AlbumsData>() {
    /**
     * The key order here sets the indexes that selectName returns, and the when in fromJson
     * depends on them, so any reordering must be mirrored there.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "thumbnails",
            "content_count", "image", "permissions", "is_training")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "thumbnails")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "content_count")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "is_training")

    /**
     * Default-argument constructor, resolved lazily and shared across threads. Volatile makes a
     * published reference visible, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AlbumsData>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("AlbumsData").append(')')
    }

    override fun fromJson(reader: JsonReader): AlbumsData {
        var localConstructorRef = this.constructorRef
        var id: String? = null
        var name: String? = null
        var thumbnails: List<String>? = null
        var content_count: String? = null
        var image: String? = null
        var permissions: List<String>? = null
        var is_training: Boolean? = null
        // All bits start set. Bits 2 to 5 match the constructor positions of thumbnails,
        // content_count, image and permissions. Each bit is cleared when its key is read, even if
        // the value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null for id or name fails here, while a missing key fails later
                // with missingProperty.
                0 -> id = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("id", "id", reader)
                1 -> name = this.stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("name", "name", reader)
                2 -> {
                    thumbnails = this.nullableListOfStringAdapter.fromJson(reader)
                    // Clearing bit 2 tells the constructor to keep the parsed thumbnails instead
                    // of its default.
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    content_count = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    image = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    permissions = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                // is_training has no default, so it has no mask bit, and a key that is absent or
                // null both end as null.
                6 -> is_training = this.nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Every defaulted property was present, so the primary constructor can be used directly
        if (mask0 == 0xFFFFFFC3.toInt()) {
            return AlbumsData(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                thumbnails = thumbnails,
                content_count = content_count,
                image = image,
                permissions = permissions,
                is_training = is_training
            )
        } else {
            // The parameter types must match the seven properties followed by the Int mask and the
            // marker type, or getDeclaredConstructor throws.
            localConstructorRef =
                    this.constructorRef ?: AlbumsData::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, List::class.java, String::class.java,
                        String::class.java, List::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: if only thumbnails was absent, mask0 is 0xFFFFFFC7. Bit 2 stays set, so
            // this constructor substitutes the declared default for thumbnails and keeps the other
            // values as parsed.
            return localConstructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                thumbnails,
                content_count,
                image,
                permissions,
                is_training,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: AlbumsData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, in the same order as the options table.
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("thumbnails")
        this.nullableListOfStringAdapter.toJson(writer, value.thumbnails)
        writer.name("content_count")
        this.nullableStringAdapter.toJson(writer, value.content_count)
        writer.name("image")
        this.nullableStringAdapter.toJson(writer, value.image)
        writer.name("permissions")
        this.nullableListOfStringAdapter.toJson(writer, value.permissions)
        writer.name("is_training")
        this.nullableBooleanAdapter.toJson(writer, value.is_training)
        writer.endObject()
    }
}
