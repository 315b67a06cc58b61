/*
 * Converts PreFlight to and from a JSON object whose keys are "url" and "values". fromJson walks
 * the object once and matches each key against the options table by index. It reads url with a
 * String adapter and values with a Values adapter obtained from Moshi, and it builds PreFlight
 * only after endObject. toJson writes the same two keys in a fixed order. Both keys are required,
 * and neither may be JSON null.
 */
package net.dallarex.bam.data.constants.models.apiModels.preFlight

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PreFlightJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreFlight>() {

    /**
     * The index order here must match the when branches in fromJson: 0 is url and 1 is values.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "values")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "url")
    private val valuesAdapter: JsonAdapter<Values> =
        moshi.adapter(Values::class.java, emptySet(), "values")

    override fun toString(): String =
        buildString(capacity = 31) {
            append("GeneratedJsonAdapter(")
            append("PreFlight")
            append(')')
        }

    override fun fromJson(
        reader: JsonReader
    ): PreFlight {

        var url: String? = null
        var values: Values? = null

        reader.beginObject()

        while (reader.hasNext())
            // A repeated key is not rejected, because the later value simply overwrites the local,
            // so the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    url = stringAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "url",
                        "url",
                        reader
                    )
                }
                1 -> {
                    // For a class marked @JsonClass(generateAdapter = true), Moshi resolves this
                    // to ValuesJsonAdapter, so nested errors come from that adapter.
                    values = valuesAdapter.fromJson(
                        reader
                    ) ?: throw Util.unexpectedNull(
                        "values",
                        "values",
                        reader
                    )
                }
                -1 -> {
                    // An unknown key makes selectName return -1, and both its name and value are
                    // skipped, so extra response fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }

        // endObject runs before construction, so a malformed object fails before any PreFlight
        // exists. A key that never appeared throws missingProperty, which is distinct from the
        // explicit-null error thrown while reading.
        return reader.endObject().let {
            PreFlight(
                url = url ?: throw Util.missingProperty(
                    "url",
                    "url",
                    reader
                ),
                values = values ?: throw Util.missingProperty(
                    "values",
                    "values",
                    reader
                )
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: PreFlight?
    ) {
        when (value_) {
            // Null is refused here. Wrap the adapter with nullSafe(), as the message says, to emit
            // JSON null.
            null -> throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            else -> {
                writer.run {
                    beginObject()

                    name("url")
                    stringAdapter.toJson(
                        writer,
                        value_.url
                    )

                    name("values")
                    valuesAdapter.toJson(
                        writer,
                        value_.values
                    )

                    endObject()
                }
            }
        }
    }
}
