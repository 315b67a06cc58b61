/*
 * Converts RecommendedContent to and from JSON. The item list goes to an adapter for
 * List<RecommendedContentData>, and the links and meta blocks each go to their own adapter.
 * Reading accepts the three keys in any order, ignores unknown keys and requires data to be
 * present and non-null. Writing emits data, links and meta in that order.
 */
package net.dallarex.bam.data.constants.models.apiModels.recommendedContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.data.constants.models.apiModels.getContent.Meta

class RecommendedContentJsonAdapter(moshi: Moshi) : JsonAdapter<RecommendedContent>() {

    private val options: JsonReader.Options = JsonReader.Options.of("data", "links", "meta")

    /**
     * The parameterized List type makes Moshi build a list adapter that reads and writes each
     * element through the adapter it resolves for RecommendedContentData.
     */
    private val listOfRecommendedContentDataAdapter: JsonAdapter<List<RecommendedContentData>> = moshi.adapter( Types.newParameterizedType(List::class.java, RecommendedContentData::class.java), emptySet(), "data")

    private val nullableLinksAdapter: JsonAdapter<Links?> = moshi.adapter(Links::class.java, emptySet(), "links")

    private val nullableMetaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(), "meta")

    /**
     * The capacity, 40, is exactly the length of the appended name.
     */
    override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(RecommendedContent)").toString()

    override fun fromJson(reader: JsonReader): RecommendedContent {
        reader.beginObject()
        var data: List<RecommendedContentData>? = null
        var links: Links? = null
        var meta: Meta? = null

        while(reader.hasNext()){
            when(reader.selectName(options)) {
                // An explicit null for data throws here, while an empty array is accepted and
                // gives an empty list.
                0 -> data = listOfRecommendedContentDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data",
                    reader)
                1 -> links = nullableLinksAdapter.fromJson(reader)
                2 -> meta = nullableMetaAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing data key fails only after the whole object is read, so a response holding just
        // links and meta is rejected.
        if (data == null) throw Util.missingProperty("data_", "data", reader)
        return RecommendedContent(data!!, links, meta)
    }

    override fun toJson(writer: JsonWriter, value_: RecommendedContent?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("data")
        listOfRecommendedContentDataAdapter.toJson(writer, value_.data)
        writer.name("links")
        nullableLinksAdapter.toJson(writer, value_.links)
        writer.name("meta")
        nullableMetaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }
}
