/*
 * Converts Calendar to and from a JSON object with a single data key, passing the list to an
 * adapter for List of CalendarData. Because data has no default, fromJson calls the constructor
 * directly and needs no mask or reflection.
 */
package net.dallarex.bam.data.constants.models.apiModels.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class CalendarJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Calendar>() {
    /**
     * Only data is recognised: selectName returns 0 for it and -1 for any other key, which is then
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val listOfCalendarDataAdapter: JsonAdapter<List<CalendarData>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CalendarData::class.java),
                emptySet(), "data")

    /**
     * Capacity 30 matches the output length: 21 prefix characters, 8 for Calendar and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Calendar").append(')') }

    override fun fromJson(reader: JsonReader): Calendar {
        var data_: List<CalendarData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data_ = listOfCalendarDataAdapter.fromJson(reader)
                    // An explicit null for data fails here, while an absent key fails after the
                    // loop with missingProperty.
                    if (data_ == null) {
                        throw unexpectedNull("data_", "data", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Calendar(
            data = data_ ?: throw missingProperty("data_", "data", reader)
        )
    }

    /**
     * Refuses a null value; wrap the adapter with nullSafe() to write JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: Calendar?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        listOfCalendarDataAdapter.toJson(writer, value_.data)
        writer.endObject()
    }
}
