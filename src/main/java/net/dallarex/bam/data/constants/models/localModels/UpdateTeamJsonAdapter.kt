/*
 * Reads and writes UpdateTeam as a JSON object with one required name key. Unknown keys are
 * skipped, and both a missing name and a null name throw. As a result, every team it returns has a
 * non-null name.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UpdateTeamJsonAdapter(moshi: Moshi): JsonAdapter<UpdateTeam>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(),"name")
    /**
     * Capacity 32 is the exact length of GeneratedJsonAdapter(UpdateTeam).
     */
    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(").append("UpdateTeam").append(')')  }
    override fun fromJson(reader: JsonReader): UpdateTeam? {
        reader.beginObject()
        // The adapter itself marks a name that was never read
        var name: Any? = this
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {reader.skipName();reader.skipValue()}
                0 -> {name = stringAdapter.fromJson(reader)?: throw Util.unexpectedNull("name","name",reader)}

            }
        }
        reader.endObject()
        // A name still identical to the adapter means the key never appeared, since each read
        // either stores a string or throws.
        return UpdateTeam(
            name = (if(name===this) throw Util.missingProperty("name","name",reader) else name) as String
        )
    }

    override fun toJson(writer: JsonWriter, value_: UpdateTeam?) {
        // Null input is rejected; callers wanting null output wrap the adapter with nullSafe().
        if(value_==null) { throw   NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")}
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer,value_.name)
        writer.endObject()
    }
}
