/*
 * Reads and writes a JSON object with the keys data, links and meta as a NewestContent value,
 * handing each value to an adapter obtained from the Moshi instance at construction. fromJson
 * accepts the keys in any order through one prepared options table and builds the result only
 * after the closing brace is consumed. The data list is required and must not be null, while links
 * and meta may be absent or null. toJson writes the three keys in a fixed order, writing links and
 * meta even when they are null.
 */
package net.dallarex.bam.data.constants.models.apiModels.newestContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.data.constants.models.apiModels.getContent.Meta

class NewestContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewestContent>() {
    /**
     * A null value is rejected outright, so callers that need null output must wrap this adapter
     * with nullSafe().
     */
    public override fun toJson(writer: JsonWriter, value_: NewestContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.listOfNewestContentDataAdapter.toJson(writer, value_.data)
        writer.name("links")
        this.nullableLinksAdapter.toJson(writer, value_.links)
        writer.name("meta")
        this.nullableMetaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): NewestContent {
        reader.beginObject()
        var data_: List<NewestContentData>? = null
        var links: Links? = null
        var meta: Meta? = null
        while (reader.hasNext()) {
            // selectName returns the key's position in options (0 data, 1 links, 2 meta) or -1 for
            // any other key; a repeated key overwrites the value read earlier.
            when (reader.selectName(this.options)) {
                0 -> {
                    data_ = this.listOfNewestContentDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                            "data", reader)
                }
                1 -> {
                    links = this.nullableLinksAdapter.fromJson(reader)
                }
                2 -> {
                    meta = this.nullableMetaAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A data key that never appeared is still null here and raises a missing-property error,
        // which differs from the unexpected-null error raised in the loop for an explicit JSON
        // null.
        return NewestContent(
            data = data_ ?: throw Util.missingProperty("data_", "data", reader),
            links = links,
            meta = meta
        )
    }

    /**
     * The capacity of 35 is the exact length of the text: 21 for the prefix, 13 for the type name
     * and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("NewestContent").append(')') }

    private val options: JsonReader.Options = JsonReader.Options.of("data", "links", "meta")

    private val listOfNewestContentDataAdapter: JsonAdapter<List<NewestContentData>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, NewestContentData::class.java),
            emptySet(), "data")

    private val nullableLinksAdapter: JsonAdapter<Links?> = moshi.adapter(Links::class.java, emptySet(),
            "links")

    private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(),
            "meta")
}
