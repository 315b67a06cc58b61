/*
 * Reads and writes the getviewalbums wrapper. Its only key, data, is decoded and encoded by the
 * AlbumsData adapter obtained from the same Moshi instance. Unknown keys are skipped on read, and
 * data must be present and non-null or parsing throws.
 */
package net.dallarex.bam.data.constants.models.apiModels.getViewAlbums

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class getviewalbumsJsonAdapter(moshi: Moshi) : JsonAdapter<getviewalbums>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val albumsDataAdapter: JsonAdapter<AlbumsData> = moshi.adapter(AlbumsData::class.java,
            emptySet(), "data")

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("getviewalbums").append(')')
    }

    override fun fromJson(reader: JsonReader): getviewalbums {
        var data: AlbumsData? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null under data throws unexpectedNull immediately, and the error reports
                // property name data_ with JSON name data.
                0 -> data = this.albumsDataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("data_", "data", reader)
            }
        }
        reader.endObject()
        // If the data key was never seen, this throws missingProperty, because there is no default
        // to fall back on.
        return getviewalbums(
            data = data ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    /**
     * The output is always a one-key object that nests whatever the AlbumsData adapter writes.
     */
    override fun toJson(writer: JsonWriter, value: getviewalbums?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        this.albumsDataAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
