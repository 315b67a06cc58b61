/*
 * Converts RecommendedContentData to and from JSON by giving each key a typed adapter, all taken
 * from the Moshi instance passed to the constructor. Reading matches each key to its position in
 * options and stores the value in a nullable local. It skips unknown keys, and only after the
 * closing brace checks that the three required fields arrived before it builds the object. Writing
 * emits all ten keys in a fixed order, and each optional value, null or not, goes to its nullable
 * adapter.
 */
package net.dallarex.bam.data.constants.models.apiModels.recommendedContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions

class RecommendedContentDataJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendedContentData>() {

    /**
     * The order of keys here sets the indices that selectName returns in fromJson, so 0 is id and
     * 9 is dimensions; reordering the keys means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "thumbnail", "type",
        "is_favorited", "is_owner", "preview", "full", "title", "download", "dimensions")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "thumbnail")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet<Annotation>(),
        "is_favorited")

    /**
     * Boxed Boolean rather than the primitive type, so is_owner can carry a JSON null through to
     * the data class.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
        emptySet(), "is_owner")

    private val nullableDimensionsAdapter: JsonAdapter<Dimensions?> = moshi.adapter(Dimensions::class.java,
        emptySet(), "dimensions")

    /**
     * The builder capacity, 44, equals the length of the appended name, so the buffer never has to
     * grow.
     */
    override fun toString(): String =
        StringBuilder(44).append("GeneratedJsonAdapter(RecommendedContentData)").toString()

    override fun fromJson(reader: JsonReader): RecommendedContentData {
        reader.beginObject()
        // Every local starts null, so after the loop a required field that is still null shows
        // that its key never appeared.
        var id: String? = null
        var thumbnail: String? = null
        var type: String? = null
        var is_favorited: Boolean? = null
        var is_owner: Boolean? = null
        var preview: String? = null
        var full: String? = null
        var title: String? = null
        var download: String? = null
        var dimensions: Dimensions? = null

        // If a key repeats, each occurrence is read and the last value overwrites the earlier
        // ones.
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any key not listed there.
            when (reader.selectName(options)) {
                0 -> {
                    // A present but null id fails here at once, with an unexpected-null error
                    // rather than the missing-property error raised after the loop.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> thumbnail = nullableStringAdapter.fromJson(reader)
                2 -> {
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                }
                3 -> {
                    is_favorited = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("is_favorited", "is_favorited",
                                reader)
                    }
                4 -> is_owner = nullableBooleanAdapter.fromJson(reader)
                5 -> preview = nullableStringAdapter.fromJson(reader)
                6 -> full = nullableStringAdapter.fromJson(reader)
                7 -> title = nullableStringAdapter.fromJson(reader)
                8 -> download = nullableStringAdapter.fromJson(reader)
                9 -> dimensions = nullableDimensionsAdapter.fromJson(reader)
                -1 -> {
                    // skipName and then skipValue discard an unrecognised key together with its
                    // value, so extra fields in the response do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in the order id, type, is_favorited, so an object that lacks both type
        // and is_favorited reports type.
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (type == null) throw Util.missingProperty("type", "type", reader)
        if (is_favorited == null) throw Util.missingProperty("is_favorited",
            "is_favorited", reader)

        // The !! assertions cannot fail here, because the checks above have already thrown for
        // each null required field.
        return  RecommendedContentData(id!!, thumbnail, type!!, is_favorited!!, is_owner, preview,
            full, title, download, dimensions)
    }

    override fun toJson(writer: JsonWriter, value_: RecommendedContentData?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to " +
                "write nullable values.")

        // Keys are written in the same order as options, with one name call before each value is
        // written.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("thumbnail")
        nullableStringAdapter.toJson(writer, value_.thumbnail)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("is_favorited")
        booleanAdapter.toJson(writer, value_.is_favorited)
        writer.name("is_owner")
        nullableBooleanAdapter.toJson(writer, value_.is_owner)
        writer.name("preview")
        nullableStringAdapter.toJson(writer, value_.preview)
        writer.name("full")
        nullableStringAdapter.toJson(writer, value_.full)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("download")
        nullableStringAdapter.toJson(writer, value_.download)
        writer.name("dimensions")
        nullableDimensionsAdapter.toJson(writer, value_.dimensions)
        writer.endObject()
    }
}
