/*
 * Converts ContentData to and from JSON with Moshi, pairing each snake_case key with the
 * constructor parameter of the same name. fromJson reads the object in one pass, matches keys
 * through a prebuilt options table and keeps each value in a local variable. It builds the
 * ContentData only after endObject, so the order of keys in the input does not matter. toJson
 * writes the properties back in a fixed order, handing each value to an adapter looked up once in
 * the constructor. Only id, type and is_favorited are required; every other property may be absent
 * or null.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContentDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContentData>() {
    /**
     * The position of each name here is the number matched in fromJson's when branches, so
     * inserting or reordering a name shifts every branch after it; for example, "is_favorited" is
     * index 5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "thumbnail",
            "type",
            "subtype",
            "original_filename",
            "is_favorited",
            "is_owner",
            "preview",
            "full",
            "title",
            "download",
            "dimensions",
            "can_edit",
            "is_training")

    /**
     * The third argument names the first property that uses this adapter; the same instance serves
     * every non-null String property.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * This is the same lookup as stringAdapter and only the declared Kotlin type differs, so the
     * null checks for required strings sit at the call sites in fromJson.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "thumbnail")

    /**
     * Looked up by the primitive type for the one required Boolean, is_favorited, while the
     * nullable Boolean properties use the boxed type below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "is_favorited")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "is_owner")

    private val nullableDimensionsAdapter: JsonAdapter<Dimensions?> =
            moshi.adapter(Dimensions::class.java, emptySet(), "dimensions")

    /**
     * A capacity of 33 is the exact length: 21 characters of prefix, 11 for the class name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ContentData").append(')') }

    override fun fromJson(reader: JsonReader): ContentData {
        var id: String? = null
        var thumbnail: String? = null
        var type: String? = null
        var subtype: String? = null
        var originalFilename: String? = null
        var isFavorited: Boolean? = null
        var isOwner: Boolean? = null
        var preview: String? = null
        var full: String? = null
        var title: String? = null
        var download: String? = null
        var dimensions: Dimensions? = null
        var canEdit: Boolean? = null
        var isTraining: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a known key or -1; unknown keys are skipped together
            // with their value, and a repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName()
                  reader.skipValue() }
                // An explicit JSON null for a required property fails here with unexpectedNull,
                // which differs from the missingProperty error raised below when the key is
                // absent.
                0 -> { id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader) }
                1 -> thumbnail = nullableStringAdapter.fromJson(reader)
                2 -> { type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "type", reader) }
                3 -> subtype = nullableStringAdapter.fromJson(reader)
                4 -> originalFilename = nullableStringAdapter.fromJson(reader)
                5 -> { isFavorited = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("is_favorited",
                            "is_favorited", reader) }
                6 -> isOwner = nullableBooleanAdapter.fromJson(reader)
                7 -> preview = nullableStringAdapter.fromJson(reader)
                8 -> full = nullableStringAdapter.fromJson(reader)
                9 -> title = nullableStringAdapter.fromJson(reader)
                10 -> download = nullableStringAdapter.fromJson(reader)
                11 -> dimensions = nullableDimensionsAdapter.fromJson(reader)
                12 -> canEdit = nullableBooleanAdapter.fromJson(reader)
                13 -> isTraining = nullableBooleanAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required properties are checked only now, after the whole object has been read; optional
        // properties that never appeared stay null.
        return ContentData(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                thumbnail = thumbnail,
                type = type ?: throw Util.missingProperty("type", "type", reader),
                subtype = subtype,
                original_filename = originalFilename,
                is_favorited = isFavorited ?: throw Util.missingProperty("is_favorited",
                        "is_favorited", reader),
                is_owner = isOwner,
                preview = preview,
                full = full,
                title = title,
                download = download,
                dimensions = dimensions,
                can_edit = canEdit,
                is_training = isTraining
        )
    }

    override fun toJson(writer: JsonWriter, value_: ContentData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, including nulls; the writer's serializeNulls setting decides
        // whether a null property's name appears in the output.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("thumbnail")
        nullableStringAdapter.toJson(writer, value_.thumbnail)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("subtype")
        nullableStringAdapter.toJson(writer, value_.subtype)
        writer.name("original_filename")
        nullableStringAdapter.toJson(writer, value_.original_filename)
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
        writer.name("can_edit")
        nullableBooleanAdapter.toJson(writer, value_.can_edit)
        writer.name("is_training")
        nullableBooleanAdapter.toJson(writer, value_.is_training)
        writer.endObject()
    }
}
