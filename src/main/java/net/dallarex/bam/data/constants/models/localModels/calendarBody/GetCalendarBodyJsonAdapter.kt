/*
 * Maps GetCalendarBody to and from a JSON object with start, end and include keys, all optional.
 * fromJson clears one mask bit per key read. It uses the plain constructor only when all three
 * keys were present; otherwise a cached reflected constructor applies the null defaults. toJson
 * writes the three names in order.
 */
package net.dallarex.bam.data.constants.models.localModels.calendarBody

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetCalendarBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetCalendarBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("start", "end", "include")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "start")

  /**
   * Built for the parameterized type List<String>, so each array element is read with Moshi's
   * String handling.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "include")

  @Volatile
  private var constructorRef: Constructor<GetCalendarBody>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GetCalendarBody").append(')') }

  override fun fromJson(reader: JsonReader): GetCalendarBody? {
    var start: String? = null
    var end: String? = null
    var include: List<String>? = null
    // Each bit still set marks a parameter whose default value must be used
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          start = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          end = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          include = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // (1 or 2 or 4).inv() is -8, meaning bits 0 to 2 were all cleared. Since every default is null
    // and absent keys leave their locals null, both paths yield the same values.
    if (mask0 == (1 or 2 or 4).inv()) {
      return GetCalendarBody(
          start = start,
          end = end,
          include = include
      )
    }
    // The two Strings and the List come first, then the Int mask and the marker; the result is
    // cached in constructorRef.
    val constructorRef = this.constructorRef ?:
        GetCalendarBody::class.java.getDeclaredConstructor(java.lang.String::class.java,
            java.lang.String::class.java, java.util.List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return constructorRef.newInstance(
        start,
        end,
        include,
        mask0,
        null
    )
  }

  /**
   * A null value is rejected rather than written; callers needing JSON null must use nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: GetCalendarBody?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("start")
    nullableStringAdapter.toJson(writer, value_.start)
    writer.name("end")
    nullableStringAdapter.toJson(writer, value_.end)
    writer.name("include")
    nullableListOfStringAdapter.toJson(writer, value_.include)
    writer.endObject()
  }
}
