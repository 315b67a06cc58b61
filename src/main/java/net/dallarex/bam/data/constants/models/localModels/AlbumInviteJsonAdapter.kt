/*
 * Converts AlbumInvite to and from JSON with two optional boolean keys. A bit mask records which
 * keys appeared, so absent ones fall back to the constructor defaults. When both keys are present,
 * the public constructor is called. Otherwise the synthetic defaults constructor is looked up by
 * reflection, cached in constructorRef and given the mask. toJson always writes both keys, using
 * JSON null for null fields.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AlbumInviteJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AlbumInvite>() {
    private val options: JsonReader.Options = JsonReader.Options.of("reusable", "as_collaborator")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
            emptySet(), "reusable")

    @Volatile
    private var constructorRef: Constructor<AlbumInvite>? = null

    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("AlbumInvite").append(')') }

    override fun fromJson(reader: JsonReader): AlbumInvite {
        var reusable_: Boolean? = null
        var as_collaborator_: Boolean? = null
        // All bits start set. Bit 0 is cleared when reusable is read, and bit 1 when
        // as_collaborator is read, even if the JSON value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    reusable_ = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    as_collaborator_ = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both keys were seen. Example: if
        // only reusable is present, mask0 is -2, and the set bit 1 tells the defaults constructor
        // to use as_collaborator's default.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return AlbumInvite(
                    reusable = reusable_,
                    as_collaborator = as_collaborator_
            )
        }
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<AlbumInvite> = this.constructorRef ?:
                AlbumInvite::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            reusable_,
            as_collaborator_,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: AlbumInvite?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reusable")
        nullableBooleanAdapter.toJson(writer, value_.reusable)
        writer.name("as_collaborator")
        nullableBooleanAdapter.toJson(writer, value_.as_collaborator)
        writer.endObject()
    }
}
