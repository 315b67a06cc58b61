/*
 * Reads and writes CreateCalendarBody as a JSON object keyed by its eight snake_case property
 * names. fromJson collects each value in a local and clears a mask bit for every optional
 * parameter it sees. It then rejects missing required fields. If every optional key appeared, the
 * primary constructor is used; otherwise a reflected defaults-applying constructor receives the
 * mask. toJson writes all eight keys in declaration order.
 */
package net.dallarex.bam.data.constants.models.localModels.calendarBody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateCalendarBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateCalendarBody>() {
  /**
   * A name's position in this list is the branch number selectName returns, so reordering it would
   * send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "details",
      "team_id", "start_date", "start_time", "end_date", "end_time")

  /**
   * Shared by type, title and team_id; a JSON null read through it returns null, which the
   * branches turn into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "details")

  @Volatile
  private var constructorRef: Constructor<CreateCalendarBody>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("CreateCalendarBody").append(')') }

  override fun fromJson(reader: JsonReader): CreateCalendarBody? {
    var type: String? = null
    var title: String? = null
    var details: String? = null
    var teamId: String? = null
    var startDate: String? = null
    var startTime: String? = null
    var endDate: String? = null
    var endTime: String? = null
    // Each bit still set marks a parameter whose default value must be used
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Required fields fail at once on an explicit null; their absence is only detected after
          // the loop.
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        1 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        2 -> {
          details = nullableStringAdapter.fromJson(reader)
          // Bit 2 is the parameter position of details; the required fields at positions 0, 1 and
          // 3 never clear their bits.
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          teamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("team_id", "team_id",
              reader)
        }
        4 -> {
          startDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          startTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          endDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          endTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The expected value is -245, with only bits 2, 4, 5, 6 and 7 cleared. If, say, end_time is
    // absent, bit 7 stays set, the test fails, and the reflective path applies its default.
    if (mask0 == ((1 shl 2) or (1 shl 4) or (1 shl 5) or (1 shl 6) or (1 shl 7)).inv()) {
      return CreateCalendarBody(
          type = type ?: throw Util.missingProperty("type", "type", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          details = details,
          team_id = teamId ?: throw Util.missingProperty("team_id", "team_id", reader),
          start_date = startDate,
          start_time = startTime,
          end_date = endDate,
          end_time = endTime
      )
    }
    // The parameter list mirrors the eight String properties, followed by the Int mask and the
    // marker that Kotlin's defaults-applying constructor takes; the lookup happens once per
    // adapter.
    val constructorRef = this.constructorRef ?:
        CreateCalendarBody::class.java.getDeclaredConstructor(java.lang.String::class.java,
            java.lang.String::class.java, java.lang.String::class.java, java.lang.String::class.java,
            java.lang.String::class.java, java.lang.String::class.java, java.lang.String::class.java,
            java.lang.String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Required fields are checked again here because this path is taken whenever any optional key
    // was missing.
    return constructorRef.newInstance(
        type ?: throw Util.missingProperty("type", "type", reader),
        title ?: throw Util.missingProperty("title", "title", reader),
        details,
        teamId ?: throw Util.missingProperty("team_id", "team_id", reader),
        startDate,
        startTime,
        endDate,
        endTime,
        mask0,
        null
    )
  }

  /**
   * Whether keys with null values appear in the output depends on the writer's serializeNulls
   * setting.
   */
  override fun toJson(writer: JsonWriter, value_: CreateCalendarBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("details")
    nullableStringAdapter.toJson(writer, value_.details)
    writer.name("team_id")
    stringAdapter.toJson(writer, value_.team_id)
    writer.name("start_date")
    nullableStringAdapter.toJson(writer, value_.start_date)
    writer.name("start_time")
    nullableStringAdapter.toJson(writer, value_.start_time)
    writer.name("end_date")
    nullableStringAdapter.toJson(writer, value_.end_date)
    writer.name("end_time")
    nullableStringAdapter.toJson(writer, value_.end_time)
    writer.endObject()
  }
}
