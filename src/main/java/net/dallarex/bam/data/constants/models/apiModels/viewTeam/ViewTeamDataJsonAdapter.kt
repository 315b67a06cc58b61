/*
 * Converts a ViewTeamData to and from a JSON object with six keys. fromJson collects each known
 * key into a nullable local in any order, skips unknown keys, and only after the closing brace
 * checks the four required values. toJson writes all six keys in one fixed order.
 */
package net.dallarex.bam.data.constants.models.apiModels.viewTeam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData

class ViewTeamDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ViewTeamData>() {
    /**
     * The position of each name is the index selectName returns, and it must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "albums", "id", "name", "permissions", "disabled", "disabled_reason"
    )
    /**
     * MutableList and List are the same java.util.List at runtime, so this parameterized type
     * matches the List<AlbumsData> property.
     */
    private val listOfAlbumsDataAdapter: JsonAdapter<List<AlbumsData>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                AlbumsData::class.java
            ), emptySet(), "albums"
        )
    /**
     * One adapter serves both id and name.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java, emptySet(),
            "id"
        )
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                String::class.java
            ), emptySet(), "permissions"
        )
    /**
     * The boxed Boolean type lets a JSON null or an absent key come through as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(), "disabled"
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "disabled_reason"
        )

    /**
     * The capacity 34 is the exact length: 21 for "GeneratedJsonAdapter(", 12 for "ViewTeamData"
     * and 1 for ")".
     */
    override fun toString(): String {
        val resultLength: Int = 34
        return StringBuilder(resultLength).append("GeneratedJsonAdapter(").append("ViewTeamData")
            .append(')').toString()
    }

    override fun fromJson(reader: JsonReader): ViewTeamData {
        var albums: List<AlbumsData>? = null
        var id: String? = null
        var name: String? = null
        var permissions: List<String>? = null
        var disabled: Boolean? = null
        var disabled_reason: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // A JSON null for albums throws here, while an empty array is accepted as an
                    // empty list.
                    albums = this.listOfAlbumsDataAdapter.fromJson(reader) ?: throw Util
                        .unexpectedNull("albums", "albums", reader)
                }
                1 -> {
                    id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader)
                }
                2 -> {
                    name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "name", "name", reader)
                }
                3 -> {
                    permissions = this.listOfStringAdapter.fromJson(reader) ?: throw Util
                        .unexpectedNull("permissions", "permissions", reader)
                }
                4 -> {
                    // disabled ends up null both for "disabled": null and for a missing key, so
                    // the two cases cannot be told apart afterwards.
                    disabled = this.nullableBooleanAdapter.fromJson(reader)
                }
                5 -> {
                    disabled_reason = this.nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and its value must both be skipped, or the next hasNext would land
                    // on the unknown key's value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required values are checked in argument order, so for {"id":"1"} the error names albums,
        // the first one missing.
        return ViewTeamData(
            albums = albums ?: throw Util.missingProperty("albums", "albums", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            permissions = permissions ?: throw Util.missingProperty("permissions",
                "permissions", reader),
            disabled = disabled,
            disabled_reason = disabled_reason
        )
    }

    /**
     * Every key is written, including the two nullable ones; the writer's settings decide how a
     * null value appears.
     */
    override fun toJson(writer: JsonWriter, value_: ViewTeamData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("albums")
        this.listOfAlbumsDataAdapter.toJson(writer, value_.albums)
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, value_.name)
        writer.name("permissions")
        this.listOfStringAdapter.toJson(writer, value_.permissions)
        writer.name("disabled")
        this.nullableBooleanAdapter.toJson(writer, value_.disabled)
        writer.name("disabled_reason")
        this.nullableStringAdapter.toJson(writer, value_.disabled_reason)
        writer.endObject()
    }
}
