/*
 * Converts RegisterWithGoogle to and from JSON with Moshi, using the four snake_case keys in
 * options. fromJson reads fields in any order into nullable locals, rejects JSON null for the
 * three required fields, and notes in mask0 whether marketing_consent appeared. A complete object
 * goes to the primary constructor. Otherwise the Kotlin synthetic defaults constructor, looked up
 * once and cached in constructorRef, supplies that field's default. toJson always writes all four
 * keys in declaration order.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegisterWithGoogleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RegisterWithGoogle>() {
    /**
     * 此转换器针对此 Kotlin 构造函数而定制：
     * ```
     * constructor(
     *     token: String, // 必填字段，无默认值
     *     terms_and_conditions: Boolean, // 必填字段，无默认值
     *     marketing_consent: Boolean?, // 有默认值
     *     device_name: String, // 必填字段，无默认值
     * )
     * ```
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "token",
        "terms_and_conditions",
        "marketing_consent",
        "device_name"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "token")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "terms_and_conditions")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "marketing_consent")

    @Volatile
    private var constructorRef: Constructor<RegisterWithGoogle>? = null

    public override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RegisterWithGoogle").append(')')
    }

    public override fun fromJson(reader: JsonReader): RegisterWithGoogle {
        var token: String? = null
        var terms_and_conditions: Boolean? = null
        var marketing_consent: Boolean? = null
        var device_name: String? = null
        // A set bit tells the defaults constructor to use that parameter's default; -1 sets every
        // bit, and only bit 2, marketing_consent, is ever cleared.
        var mask0 = -1
        reader.beginObject() // 先 beginObject
        while (reader.hasNext()) { // 推测字段顺序很可能无法信任
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, while an absent key is only caught after the
                // loop by missingProperty.
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                1 -> terms_and_conditions = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("terms_and_conditions", "terms_and_conditions", reader)
                2 -> {
                    // A JSON null is kept and still counts as present.
                    marketing_consent = nullableBooleanAdapter.fromJson(reader)
                    // 未设置的默认形参位
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> device_name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device_name", "device_name", reader)
                -1 -> {
                    // 无法识别的名称，跳过它们
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject() // 接下来 endObject
        // 0xfffffffb is -1 with bit 2 cleared, so this is true only when marketing_consent
        // appeared.
        if (mask0 == 0xfffffffb.toInt()) {
            // 所有带默认值的参数都已设置，直接调用主构造器
            @Suppress("UNCHECKED_CAST")
            return RegisterWithGoogle(
                token = token ?: throw Util.missingProperty("token", "token", reader),
                terms_and_conditions = terms_and_conditions ?: throw Util.missingProperty("terms_and_conditions", "terms_and_conditions", reader),
                marketing_consent = marketing_consent,
                device_name = device_name ?: throw Util.missingProperty("device_name", "device_name", reader)
            )
        }
        // An input with only token, terms_and_conditions and device_name leaves mask0 at -1 and
        // lands here; the lookup needs the exact synthetic signature of four parameter types, an
        // int mask and the marker class.
        val localConstructor: Constructor<RegisterWithGoogle> = this.constructorRef ?:
                RegisterWithGoogle::class.java.getDeclaredConstructor(String::class.java,
                Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Required values are still checked here. Because bit 2 is set, the constructor ignores
        // the null marketing_consent and uses its default, and the trailing null fills the marker
        // slot.
        return localConstructor.newInstance(
            token ?: throw Util.missingProperty("token", "token", reader),
            terms_and_conditions ?: throw Util.missingProperty("terms_and_conditions", "terms_and_conditions", reader),
            marketing_consent,
            device_name ?: throw Util.missingProperty("device_name", "device_name", reader),
            mask0,
            null
        )
    }

    public override fun toJson(writer: JsonWriter, value_: RegisterWithGoogle?) {
        // Nullable values must be wrapped with nullSafe() before they reach this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("terms_and_conditions")
        booleanAdapter.toJson(writer, value_.terms_and_conditions)
        writer.name("marketing_consent")
        nullableBooleanAdapter.toJson(writer, value_.marketing_consent)
        writer.name("device_name")
        stringAdapter.toJson(writer, value_.device_name)
        writer.endObject()
    }
}
