/*
 * Reads and writes KeyboardContentData as a flat JSON object whose thirteen keys match the
 * property names. The nested adapters come from the Moshi instance at construction. One string
 * adapter serves both id and type, and one nullable string adapter serves all the optional text
 * fields. fromJson gathers values into nullable locals while looping over the keys in any order,
 * then enforces the three required fields when it builds the result. toJson writes every key in
 * declaration order.
 */
package net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions

class KeyboardContentDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KeyboardContentData>() {
    /**
     * Positions in this list are the indexes that selectName returns, so adding or reordering a
     * key means renumbering the when branches in fromJson to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "thumbnail", "type", "subtype", "original_filename", "is_favorited", "is_owner",
            "preview", "full", "title", "download", "dimensions", "can_edit")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "thumbnail")

    /**
     * Boolean::class.java is the primitive boolean type, whereas javaObjectType below is the boxed
     * type, whose adapter also accepts JSON null; is_favorited uses the primitive one because its
     * property is non-null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "is_favorited")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "is_owner")

    private val nullableDimensionsAdapter: JsonAdapter<Dimensions?> = moshi.adapter(Dimensions::class.java,
            emptySet(), "dimensions")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("KeyboardContentData").append(')')
    }

    override fun fromJson(reader: JsonReader): KeyboardContentData {
        // Every local starts as null, so after the loop null means the key never appeared, even
        // for the non-null properties.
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

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Required keys given as JSON null fail here, and the key name goes into the
                // error. Unknown keys fall to -1, and a key seen twice keeps its later value.
                0 -> id = stringAdapter.fromJson(reader)?:
                        throw Util.unexpectedNull("id", "id", reader)
                1 -> thumbnail = nullableStringAdapter.fromJson(reader)
                2 -> type = stringAdapter.fromJson(reader)?:
                        throw Util.unexpectedNull("type", "type", reader)
                3 -> subtype = nullableStringAdapter.fromJson(reader)
                4 -> originalFilename = nullableStringAdapter.fromJson(reader)
                5 -> isFavorited = booleanAdapter.fromJson(reader)?:
                        throw Util.unexpectedNull("is_favorited", "is_favorited", reader)
                6 -> isOwner = nullableBooleanAdapter.fromJson(reader)
                7 -> preview = nullableStringAdapter.fromJson(reader)
                8 -> full = nullableStringAdapter.fromJson(reader)
                9 -> title = nullableStringAdapter.fromJson(reader)
                10 -> download = nullableStringAdapter.fromJson(reader)
                11 -> dimensions = nullableDimensionsAdapter.fromJson(reader)
                12 -> canEdit = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are reported only now, checked in the order id, type,
        // is_favorited. For example, an object holding only id and is_favorited fails on type,
        // while any absent optional field simply stays null.
        return KeyboardContentData(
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
                can_edit = canEdit)
    }

    override fun toJson(writer: JsonWriter, value_: KeyboardContentData?) {
        // A null item is rejected rather than written as JSON null; callers that need null output
        // wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // When an optional string or boolean value is null, whether its key reaches the output
        // depends on the writer's serializeNulls setting.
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
        writer.endObject()
    }
}
