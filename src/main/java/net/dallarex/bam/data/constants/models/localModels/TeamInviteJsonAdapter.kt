/*
 * Converts TeamInvite to and from JSON with Moshi, where both keys are optional booleans that
 * share one nullable adapter. fromJson records which keys appeared by clearing bits 0 and 1 of
 * mask0. When both keys appeared, it calls the primary constructor directly; otherwise it uses the
 * Kotlin synthetic defaults constructor, looked up once and cached in constructorRef. toJson
 * always writes both names in order.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TeamInviteJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TeamInvite>() {
    /**
     * 此转换器针对此 Kotlin 构造函数而定制：
     * ```
     * constructor(
     *     reusable: Boolean? = null,
     *     as_admin: Boolean? = null,
     * )
     * ```
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reusable", "as_admin")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "reusable")

    @Volatile
    private var constructorRef: Constructor<TeamInvite>? = null

    public override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("TeamInvite").append(')')
    }

    public override fun fromJson(reader: JsonReader): TeamInvite {
        var reusable: Boolean? = null
        var as_admin: Boolean? = null
        // Starts with all bits set. Bit 0 is reusable and bit 1 is as_admin, and a set bit tells
        // the defaults constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject() // 先 beginObject
        while (reader.hasNext()) { // 推测字段顺序很可能无法信任
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is stored as null but still marks the key as present.
                    reusable = nullableBooleanAdapter.fromJson(reader)
                    // 未设置的默认形参位
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    as_admin = nullableBooleanAdapter.fromJson(reader)
                    // 未设置的默认形参位
                    mask0 = mask0 and 0x00000002.inv()
                }
                -1 -> {
                    // 无法识别的名称，跳过它们
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject() // 接下来 endObject
        // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both keys were seen. For an input
        // holding only reusable: true, mask0 is 0xfffffffe, so control falls through to
        // reflection.
        if (mask0 == 0xfffffffc.toInt()) {
            // 所有带默认值的参数都已设置，直接调用主构造器
            @Suppress("UNCHECKED_CAST")
            return TeamInvite(
                reusable = reusable,
                as_admin = as_admin
            )
        }
        val localConstructor: Constructor<TeamInvite> = this.constructorRef ?:
                TeamInvite::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Absent keys arrive as null with their bit set, so the constructor applies the declared
        // default, which for both fields is also null.
        return localConstructor.newInstance(
            reusable,
            as_admin,
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: TeamInvite?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reusable")
        nullableBooleanAdapter.toJson(writer, value_.reusable)
        writer.name("as_admin")
        nullableBooleanAdapter.toJson(writer, value_.as_admin)
        writer.endObject()
    }
}
