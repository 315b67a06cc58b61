/*
 * Reads and writes Meta as a JSON object of eight keys, using three adapters fetched once from
 * Moshi: a boxed Int adapter reused for all six integer fields, one for the list of Link objects,
 * and a String adapter for path. Parsing collects values in local variables in any key order, then
 * builds Meta with named arguments. No field is required, so an empty object yields a Meta with
 * every property null, and a repeated key keeps its last value.
 */
package net.dallarex.bam.data.constants.models.apiModels.getContent

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class MetaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Meta>() {

  /**
   * Each name's position is the index selectName returns; for example, per_page sits at index 5
   * and lands in branch 5 of fromJson.
   */
  private val options: JsonReader.Options =
    JsonReader.Options.of("current_page", "from", "last_page", "links", "path", "per_page",
        "to", "total")

  /**
   * Int::class.javaObjectType selects the boxed Integer, so a JSON null becomes a null Int rather
   * than a primitive.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
    moshi.adapter(Int::class.javaObjectType, emptySet(), "current_page")

  private val nullableListOfLinkAdapter: JsonAdapter<List<Link>?> =
    moshi.adapter(Types.newParameterizedType(List::class.java, Link::class.java), emptySet(),
        "links")

  private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "path")

  override fun toString(): String = buildString(26) { append("GeneratedJsonAdapter(Meta)") }

  override fun fromJson(reader: JsonReader): Meta {
    var current_page: Int? = null
    var from: Int? = null
    var last_page: Int? = null
    var links: List<Link>? = null
    var path: String? = null
    var per_page: Int? = null
    var to: Int? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> current_page = nullableIntAdapter.fromJson(reader)
        1 -> from = nullableIntAdapter.fromJson(reader)
        2 -> last_page = nullableIntAdapter.fromJson(reader)
        3 -> links = nullableListOfLinkAdapter.fromJson(reader)
        4 -> path = nullableStringAdapter.fromJson(reader)
        5 -> per_page = nullableIntAdapter.fromJson(reader)
        6 -> to = nullableIntAdapter.fromJson(reader)
        7 -> total = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys, including nested objects or arrays, are consumed whole so the loop
          // resumes on the next name.
          reader.skipValue()
        }

      }
    }
    reader.endObject()
    return Meta(
        current_page = current_page,
        from = from,
        last_page = last_page,
        links = links,
        path = path,
        per_page = per_page,
        to = to,
        total = total
    )
  }

  /**
   * Output always lists the eight names in the order of the Meta properties, regardless of the
   * order they were read in, and a null Meta throws unless the adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: Meta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("current_page")
    nullableIntAdapter.toJson(writer, value_.current_page)
    writer.name("from")
    nullableIntAdapter.toJson(writer, value_.from)
    writer.name("last_page")
    nullableIntAdapter.toJson(writer, value_.last_page)
    writer.name("links")
    nullableListOfLinkAdapter.toJson(writer, value_.links)
    writer.name("path")
    nullableStringAdapter.toJson(writer, value_.path)
    writer.name("per_page")
    nullableIntAdapter.toJson(writer, value_.per_page)
    writer.name("to")
    nullableIntAdapter.toJson(writer, value_.to)
    writer.name("total")
    nullableIntAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
