/*
 * Converts the JSON object of one notification to and from NotificationData with Moshi's streaming
 * reader and writer. Reading matches each key against a fixed option table and passes values to
 * String adapters. It also keeps a bit mask of which defaultable fields appeared, and that mask
 * picks either the plain constructor or a default-filling constructor found by reflection. Writing
 * emits all six keys in a fixed order.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NotificationDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotificationData>() {
  /**
   * The order of these names fixes the indices that selectName returns below, so reordering them
   * changes which branch handles each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "title", "body",
      "created_at", "read_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Looked up on the first read that lacks a defaultable field and reused afterwards; it is
   * volatile so a reference stored by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<NotificationData>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("NotificationData").append(')') }

  override fun fromJson(reader: JsonReader): NotificationData {
    reader.beginObject()
    var id: String? = null
    var type: String? = null
    var title: String? = null
    var body: String? = null
    var created_at: String? = null
    var read_at: String? = null
    // Starts with all bits set. Reading title, body or read_at clears bit 2, 3 or 5, their
    // constructor positions, and any bit still set means that parameter takes its declared
    // default.
    var mask: Int = -1
    while (reader.hasNext()) {
      // Unknown keys give -1 and are skipped along with their values, and a repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
          -1 -> {
              reader.skipName()
              reader.skipValue()
          }
          // A JSON null for a required field fails here at once, while an absent field fails only
          // after the loop.
          0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
              "id", reader)
          1 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
              "type", reader)
          2 -> {
              // An explicit JSON null still clears the bit, so title becomes null rather than its
              // default.
              title = nullableStringAdapter.fromJson(reader)
              mask = mask and 0xfffffffb.toInt()
          }
          3 -> {
              body = nullableStringAdapter.fromJson(reader)
              mask = mask and 0xfffffff7.toInt()
          }
          4 -> created_at = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("created_at",
              "created_at", reader)
          5 -> {
              read_at = nullableStringAdapter.fromJson(reader)
              mask = mask and 0xffffffdf.toInt()
          }
      }
    }
    reader.endObject()
    // This is equal only when all three optional keys were read: -1 with bits 4, 8 and 32 cleared
    // is 0xffffffd3. If body is omitted, the mask ends at 0xffffffdb and the reflective branch
    // runs.
    if (mask == 0xffffffd3.toInt()) {
      return NotificationData(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          type = type ?: throw Util.missingProperty("type", "type", reader),
          title = title,
          body = body,
          created_at = created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
          read_at = read_at
      )
    } else {
      val localConstructor: Constructor<NotificationData>? = this.constructorRef
      val constructor: Constructor<NotificationData> = if (localConstructor == null) {
        // Kotlin's synthetic constructor takes the six values, the mask, and a marker argument,
        // which is passed as null below.
        val newConstructor = NotificationData::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = newConstructor
        newConstructor
      } else {
        localConstructor
      }
      return constructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          type ?: throw Util.missingProperty("type", "type", reader),
          title,
          body,
          created_at ?: throw Util.missingProperty("created_at", "created_at", reader),
          read_at,
          mask,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: NotificationData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("body")
    nullableStringAdapter.toJson(writer, value_.body)
    writer.name("created_at")
    stringAdapter.toJson(writer, value_.created_at)
    writer.name("read_at")
    nullableStringAdapter.toJson(writer, value_.read_at)
    writer.endObject()
  }
}
