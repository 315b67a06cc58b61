/*
 * Converts Meta to and from JSON with Moshi. Each field is handed to an Int, String, nullable
 * String or nullable List<Link> adapter taken once from the Moshi instance. Reading matches names
 * against a fixed option list, keeps each value in a local and records in a bit mask which of the
 * three defaulted fields appeared. A required field that is null in the JSON fails at once, while
 * one that never appears fails after the object closes. The mask then decides whether the plain
 * constructor or Kotlin's cached default-argument constructor builds the result.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MetaJsonAdapter(moshi: Moshi) : JsonAdapter<Meta>() {

  /**
   * selectName returns a name's position in this list, so this order must match the when branches
   * in fromJson; names not in the list give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("current_page", "from",
      "last_page", "links", "path", "per_page", "to", "total", "unread")

  /**
   * One Int adapter serves current_page, last_page, per_page, total and unread.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "current_page")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "from")

  private val nullableListOfLinkAdapter: JsonAdapter<List<Link>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Link::class.java),
      emptySet(), "links")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "path")

  /**
   * Holds the reflected default-argument constructor after its first lookup; volatile so other
   * threads see the stored reference.
   */
  @Volatile
  private var constructorRef: Constructor<Meta>? = null

  override fun fromJson(reader: JsonReader): Meta? {
    var current_page: Int? = null
    var from: String? = null
    var last_page: Int? = null
    var links: List<Link>? = null
    var path: String? = null
    var per_page: Int? = null
    var to: String? = null
    var total: Int? = null
    var unread: Int? = null
    // All bits start set. A bit is cleared when its defaulted field is read, even as an explicit
    // null: bit 1 for from, bit 3 for links and bit 6 for to, matching their constructor parameter
    // positions.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> current_page = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("current_page", "current_page", reader)
        1 -> {
          from = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> last_page = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("last_page", "last_page", reader)
        3 -> {
          links = nullableListOfLinkAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> path = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("path", "path", reader)
        5 -> per_page = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("per_page", "per_page", reader)
        6 -> {
          to = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> total = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("total", "total", reader)
        8 -> unread = intAdapter.fromJson(reader)
          ?: throw Util.unexpectedNull("unread", "unread", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffb5 is -1 with bits 1, 3 and 6 cleared, meaning all three defaulted fields were
    // present, so no defaults are needed. If only to is missing, mask0 ends as 0xfffffff5, bit 6
    // stays set and the reflective branch runs.
    return if (mask0 == 0xffffffb5.toInt()) {
      Meta(
          current_page = current_page ?: throw Util.missingProperty("current_page", "current_page", reader),
          from = from,
          last_page = last_page ?: throw Util.missingProperty("last_page", "last_page", reader),
          links = links,
          path = path ?: throw Util.missingProperty("path", "path", reader),
          per_page = per_page ?: throw Util.missingProperty("per_page", "per_page", reader),
          to = to,
          total = total ?: throw Util.missingProperty("total", "total", reader),
          unread = unread ?: throw Util.missingProperty("unread", "unread", reader)
      )
    } else {
      // The signature is the nine properties followed by the Int mask and the marker type that
      // Kotlin adds to its default-argument constructor.
      val localConstructor: Constructor<Meta> = this.constructorRef ?:
          Meta::class.java.getDeclaredConstructor(Int::class.java, String::class.java, Int::class.java,
          List::class.java, String::class.java, Int::class.java, String::class.java, Int::class.java, Int::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A set bit in the passed mask makes the constructor use that parameter's default instead of
      // the null passed here for it.
      localConstructor.newInstance(
          current_page ?: throw Util.missingProperty("current_page", "current_page", reader),
          from,
          last_page ?: throw Util.missingProperty("last_page", "last_page", reader),
          links,
          path ?: throw Util.missingProperty("path", "path", reader),
          per_page ?: throw Util.missingProperty("per_page", "per_page", reader),
          to,
          total ?: throw Util.missingProperty("total", "total", reader),
          unread ?: throw Util.missingProperty("unread", "unread", reader),
          mask0,
          null
      )
    }
  }

  /**
   * All nine names are written in a fixed order; nulls in from, links and to go to their nullable
   * adapters rather than being skipped here.
   */
  override fun toJson(writer: JsonWriter, value_: Meta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current_page")
    intAdapter.toJson(writer, value_.current_page)
    writer.name("from")
    nullableStringAdapter.toJson(writer, value_.from)
    writer.name("last_page")
    intAdapter.toJson(writer, value_.last_page)
    writer.name("links")
    nullableListOfLinkAdapter.toJson(writer, value_.links)
    writer.name("path")
    stringAdapter.toJson(writer, value_.path)
    writer.name("per_page")
    intAdapter.toJson(writer, value_.per_page)
    writer.name("to")
    nullableStringAdapter.toJson(writer, value_.to)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("unread")
    intAdapter.toJson(writer, value_.unread)
    writer.endObject()
  }

  /**
   * 26 is the exact length: 21 for the prefix, 4 for Meta and 1 for the closing bracket.
   */
  override fun toString(): String = buildString(26) {
      append("GeneratedJsonAdapter(").append("Meta").append(')')
    }
}
