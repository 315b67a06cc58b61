/*
 * Reads and writes EditAlbumContentBody as a JSON object with "album_ids" and "content_ids". Both
 * fields share one List<String> adapter because they have the same type. fromJson collects each
 * key into a nullable local and skips unknown keys together with their values. It checks both
 * locals only after endObject, so the keys may come in any order. toJson always writes album_ids
 * before content_ids.
 */
package net.dallarex.bam.data.constants.models.callBodies

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EditAlbumContentBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EditAlbumContentBody>() {
    /**
     * The order matters, because index 0 maps to album_ids and index 1 maps to content_ids in the
     * when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("album_ids", "content_ids")
    /**
     * The "album_ids" argument is only the field name passed to the lookup. The same adapter is
     * reused for content_ids.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(), "album_ids")

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("EditAlbumContentBody").append(')') }

    override fun fromJson(reader: JsonReader): EditAlbumContentBody {
        var album_ids_: List<String>? = null
        var content_ids_: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // `album_ids` was null (JSON field name 'album_ids').
                    album_ids_ = listOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("album_ids", "album_ids", reader)
                }
                1 -> {
                    // `content_ids` was null (JSON field name 'content_ids').
                    content_ids_ = listOfStringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("content_ids", "content_ids", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"album_ids": ["a"]} reaches this point with content_ids_ still null, so
        // missingProperty throws for content_ids. An explicit null would already have thrown in
        // case 1.
        return EditAlbumContentBody(
                album_ids = album_ids_ ?: throw Util.missingProperty("album_ids", "album_ids", reader),
                content_ids = content_ids_ ?: throw Util.missingProperty("content_ids", "content_ids",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: EditAlbumContentBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("album_ids")
        listOfStringAdapter.toJson(writer, value_.album_ids)
        writer.name("content_ids")
        listOfStringAdapter.toJson(writer, value_.content_ids)
        writer.endObject()
    }
}
