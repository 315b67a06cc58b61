/*
 * Converts MoveCopyContent to and from a JSON object with the keys content_ids and album_id,
 * passing the list and string values to adapters taken from the supplied Moshi. fromJson reads the
 * object's keys once and matches each by its index in the options table. It keeps the last value
 * seen for each key and skips unknown keys. It checks that both fields are present only after the
 * object is closed. toJson writes both keys in a fixed order and refuses a null object.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Classe che implementa JsonAdapter<MoveCopyContent> per i campi:
 *   - content_ids (lista di stringhe)
 *   - album_id (stringa)
 */
class MoveCopyContentJsonAdapter(moshi: Moshi) : com.squareup.moshi.JsonAdapter<MoveCopyContent>() {

    // Nomi dei campi JSON riconosciuti
    private val options: JsonReader.Options =
        JsonReader.Options.of("content_ids", "album_id")

    // Adapter per List<String>
    private val listOfStringAdapter: JsonAdapter<List<String>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(),
            "content_ids"
        )

    // Adapter per String (album_id)
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "album_id"
        )

    /**
     * Example: {"content_ids":["a","b"],"album_id":"7","x":1} selects 0, then 1, then -1, and
     * returns MoveCopyContent([a, b], "7").
     */
    override fun fromJson(reader: JsonReader): MoveCopyContent {
        reader.beginObject()

        var contentIds: List<String>? = null
        var albumId: String? = null

        while (reader.hasNext()) {
            // Each branch number is the key's position in options, so reordering that list without
            // these branches would send values to the wrong field; a repeated key overwrites the
            // earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // "content_ids"
                    contentIds = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("content_ids", "content_ids", reader)
                }
                1 -> {
                    // "album_id"
                    albumId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("album_id", "album_id", reader)
                }
                -1 -> {
                    // Campo sconosciuto, lo salto
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absent keys are reported here, after the whole object is read; an explicit null value
        // was already rejected inside the loop.
        if (contentIds == null) {
            throw Util.missingProperty("content_ids", "content_ids", reader)
        }
        if (albumId == null) {
            throw Util.missingProperty("album_id", "album_id", reader)
        }

        return MoveCopyContent(contentIds, albumId)
    }

    override fun toJson(writer: JsonWriter, value: MoveCopyContent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content_ids")
        listOfStringAdapter.toJson(writer, value.content_ids)
        writer.name("album_id")
        stringAdapter.toJson(writer, value.album_id)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(MoveCopyContent)"
}
