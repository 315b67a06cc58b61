/*
 * Converts GetKeyboardContent to and from a JSON object with the keys data, links and meta. The
 * adapter for each field is looked up once from the supplied Moshi instance at construction and
 * reused on every call. fromJson collects the fields into local variables in whatever order they
 * arrive and skips unknown keys. It builds the object only after the closing brace. toJson writes
 * the three keys back in a fixed order.
 */
package net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.data.constants.models.apiModels.getContent.Meta

class GetKeyboardContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetKeyboardContent>() {
    /**
     * selectName returns the index of a matching key in this list, so the order here must match
     * the when branches in fromJson: 0 is data, 1 is links, 2 is meta.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "links", "meta")

    private val listOfKeyboardContentDataAdapter: JsonAdapter<List<KeyboardContentData>> =
        moshi.adapter(
            Types.newParameterizedType(
                    MutableList::class.java,
                    KeyboardContentData::class.java
            ), emptySet(), "data")

    private val nullableLinksAdapter: JsonAdapter<Links?> = moshi.adapter(Links::class.java,
            emptySet(), "links")

    private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java,
            emptySet(), "meta")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("GetKeyboardContent").append(')')
    }

    override fun fromJson(reader: JsonReader): GetKeyboardContent {
        var localData: List<KeyboardContentData>? = null
        var links: Links? = null
        var meta: Meta? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for data fails at once, while a missing key is caught only
                // after the loop; if a key is repeated, its last value is kept.
                0 -> localData = listOfKeyboardContentDataAdapter.fromJson(reader)?:
                        throw Util.unexpectedNull("data_", "data", reader)
                1 -> links = nullableLinksAdapter.fromJson(reader)
                2 -> meta = nullableMetaAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"data":[],"extra":1} yields an empty list, with links and meta left null
        // and extra ignored.
        return GetKeyboardContent(
                data = localData ?: throw Util.missingProperty("data_", "data", reader),
                links = links,
                meta = meta)
    }

    override fun toJson(writer: JsonWriter, value_: GetKeyboardContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfKeyboardContentDataAdapter.toJson(writer, value_.data)
        writer.name("links")
        nullableLinksAdapter.toJson(writer, value_.links)
        writer.name("meta")
        nullableMetaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }
}
