/*
 * Reads and writes TaxonomyData with Moshi, using an Int adapter for primaryKey and a List<Team>
 * adapter for teams, both resolved from the Moshi instance at construction. fromJson records in a
 * bit mask whether primaryKey was present in the JSON. If it was, fromJson calls the normal
 * constructor; otherwise it calls the defaults constructor found by reflection, so the declared
 * default applies. In both paths teams must appear and be non-null.
 */
package net.dallarex.bam.data.constants.models.apiModels.taxonomy

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class TaxonomyDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TaxonomyData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("primaryKey",
      "teams")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "primaryKey")

  private val listOfTeamAdapter: JsonAdapter<List<Team>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Team::class.java), emptySet(),
      "teams")

  @Volatile
  private var constructorRef: Constructor<TaxonomyData>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TaxonomyData").append(')') }

  override fun fromJson(reader: JsonReader): TaxonomyData {
    var primaryKey: Int? = null
    var teams: List<Team>? = null
    // All bits set means every defaultable parameter still needs its default; bit 0 belongs to
    // primaryKey.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          primaryKey = nullableIntAdapter.fromJson(reader)
          // Clears bit 0 to mark primaryKey as supplied, even when the JSON value was null.
          // Because -1 and 0x7ffffffe also drops the sign bit, the mask becomes exactly
          // 0x7ffffffe.
          mask0 = mask0 and 0x7ffffffe
        }
        1 -> teams = listOfTeamAdapter.fromJson(reader) ?: throw Util.unexpectedNull("teams",
                "teams", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"teams":[]} leaves mask0 at -1 and takes the reflective branch, while
    // {"primaryKey":5,"teams":[]} yields 0x7ffffffe and the direct call.
    if (mask0 == 0x7ffffffe) {
      // All parameters with defaults are set, invoke the constructor directly
      return TaxonomyData(
          primaryKey = primaryKey,
          teams = teams ?: throw Util.missingProperty("teams", "teams", reader)
      )
    }
    else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
              TaxonomyData::class.java.getDeclaredConstructor(Int::class.javaObjectType,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments follow the defaults constructor's order: the parameters, then the mask telling
      // it which defaults to apply, then null for the marker slot.
      return localConstructor.newInstance(
          primaryKey,
          teams ?: throw Util.missingProperty("teams", "teams", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TaxonomyData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("primaryKey")
    nullableIntAdapter.toJson(writer, value_.primaryKey)
    writer.name("teams")
    listOfTeamAdapter.toJson(writer, value_.teams)
    writer.endObject()
  }
}
