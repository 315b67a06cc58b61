/*
 * Converts AspectRatio to and from a JSON object with one square key. fromJson records in a
 * bitmask whether square was present. If it was, the plain constructor is called. If not, Kotlin's
 * defaults-applying constructor is found by reflection, cached, and told through the mask to use
 * the default of true.
 */
package net.dallarex.bam.data.constants.models.localModels.aspectRatio

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AspectRatioJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AspectRatio>() {
  private val options: JsonReader.Options = JsonReader.Options.of("square")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "square")

  @Volatile
  private var constructorRef: Constructor<AspectRatio>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AspectRatio").append(')') }

  override fun fromJson(reader: JsonReader): AspectRatio? {
    var square: Boolean? = null
    // Each bit still set marks a parameter whose default value must be used
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          square = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 or 0).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A mask of -2 means bit 0 was cleared, so square was present, even as an explicit null, which
    // stays null rather than becoming true.
    if (mask0 == (1 or 0).inv()) {
      return AspectRatio(
          square = square
      )
    }
    val constructorRef = this.constructorRef ?:
        AspectRatio::class.java.getDeclaredConstructor(java.lang.Boolean::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return constructorRef.newInstance(
        square,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: AspectRatio?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("square")
    nullableBooleanAdapter.toJson(writer, value_.square)
    writer.endObject()
  }
}
