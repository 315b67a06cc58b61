/*
 * Converts UpdateContent to and from a JSON object with keys title and value. fromJson reads keys
 * in any order and skips unknown ones. When value was present it uses the primary constructor.
 * Otherwise it uses Kotlin's default-argument constructor, found by reflection and cached. toJson
 * writes both keys in a fixed order.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateContentJsonAdapter(moshi: Moshi): JsonAdapter<UpdateContent>() {
    /**
     * Positions here are the indices selectName returns, so 0 is title and 1 is value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title","value")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(),"title")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(),"value")
    /**
     * Looked up once; Volatile makes the cached constructor visible across threads, and a race
     * only repeats the lookup.
     */
    @Volatile private var constructorRef : Constructor<UpdateContent>? = null
    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("UpdateContent").append(')')  }
    override fun fromJson(reader: JsonReader): UpdateContent? {
        reader.beginObject()
        // Each set bit asks for that parameter's default; reading value clears bit 1, so -1
        // becomes -3.
        var mask0 = -1
        // The adapter itself marks a title that was never read
        var title: Any? = this
        var value : String? = null
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {reader.skipName();reader.skipValue()}
                // A JSON null for title throws at once, since title is neither nullable nor
                // defaulted.
                0 -> {title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title","title",reader)}
                1 -> {value = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()}

            }
        }
        reader.endObject()
        // -3 means value was present, even as null, so the primary constructor can run directly.
        if(mask0==-3) { return UpdateContent(
            title = (if(title==this) throw Util.missingProperty("title","title",reader) else title) as String,
            value = value
        ) }
        else {
            // Parameters are the two fields, the default mask and a marker; slot 3 of the array
            // stays null for that marker.
            val localConstructor: Constructor<UpdateContent> = this.constructorRef ?: UpdateContent::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            val arguments : Array<Any?>  = arrayOfNulls<Any?>(4).apply {
                // Inside apply, this is the array, so the adapter sentinel needs the labeled this.
                this[0]= if(title==this@UpdateContentJsonAdapter) throw  Util.missingProperty("title","title",reader) else title
                this[1]= value
                this[2]= mask0
            }
            return localConstructor.newInstance(*arguments)
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdateContent?) {
        if(value_==null) { throw   NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")}
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer,value_.title)
        writer.name("value")
        nullableStringAdapter.toJson(writer,value_.value)
        writer.endObject()
    }
}
