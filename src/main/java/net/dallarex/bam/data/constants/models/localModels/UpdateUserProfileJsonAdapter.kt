/*
 * Converts UpdateUserProfile to and from JSON under its snake_case property names. fromJson
 * records in a bit mask which of the six keys appeared. If all six did, it calls the primary
 * constructor. Otherwise it calls Kotlin's default-argument constructor through cached reflection,
 * so absent fields take their declared defaults. toJson writes all six keys in declaration order.
 */
package net.dallarex.bam.data.constants.models.localModels

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateUserProfileJsonAdapter(moshi: Moshi): JsonAdapter<UpdateUserProfile>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name","email","password","confirm_password","current_password","marketing_consent")
    /**
     * One nullable string adapter serves all five string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet<Annotation>(),"name")
    /**
     * javaObjectType requests boxed Boolean, so a JSON null can be read and written.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet<Annotation>(),"marketing_consent")
    @Volatile private var constructorRef : Constructor<UpdateUserProfile>? = null
    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("UpdateUserProfile").append(')')  }
    override fun fromJson(reader: JsonReader): UpdateUserProfile? {
        reader.beginObject()
        // Bits 0 to 5 follow key order; each read clears its bit, and a bit still set later tells
        // the default constructor to use that parameter's default.
        var mask0 = -1
        var name : String? = null
        var email : String? = null
        var password : String? = null
        var confirmPassword : String? = null
        var currentPassword : String? = null
        var marketingConsent : Boolean? = null
        while(reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {reader.skipName();reader.skipValue()}
                // An explicit JSON null still clears the bit, so null is passed as given rather
                // than defaulted.
                0 -> {name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()}
                1 -> {email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()}
                2 -> {password = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()}
                3 -> {confirmPassword = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()}
                4 -> {currentPassword = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()}
                5 -> {marketingConsent = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()}

            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, meaning all six keys were read.
        if(mask0==-64) { return UpdateUserProfile(
            name = name,
            email =email,
            password = password,
            confirm_password = confirmPassword,
            current_password = currentPassword,
            marketing_consent = marketingConsent

        ) }
        else {
            // Example: if only email is present, the mask is -3, so this path runs with bit 1
            // clear. Email comes from the argument and the other five fields use their defaults.
            val localConstructor: Constructor<UpdateUserProfile> = this.constructorRef ?: UpdateUserProfile::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Eight slots: six fields, the mask at index 6 and a null marker at index 7.
            val arguments : Array<Any?>  = arrayOfNulls<Any?>(8).apply {
                this[0]= name
                this[1]= email
                this[2]= password
                this[3]= confirmPassword
                this[4]= currentPassword
                this[5]= marketingConsent
                this[6]= mask0
            }
            return localConstructor.newInstance(*arguments)
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdateUserProfile?) {
        // Null input is rejected; wrap the adapter with nullSafe() to allow it.
        if(value_==null) { throw   NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")}
        writer.beginObject()
        // Every key is written, null ones included; whether a null keeps its name depends on the
        // writer's serializeNulls setting.
        writer.name("name")
        nullableStringAdapter.toJson(writer,value_.name)
        writer.name("email")
        nullableStringAdapter.toJson(writer,value_.email)
        writer.name("password")
        nullableStringAdapter.toJson(writer,value_.password)
        writer.name("confirm_password")
        nullableStringAdapter.toJson(writer,value_.confirm_password)
        writer.name("current_password")
        nullableStringAdapter.toJson(writer,value_.current_password)
        writer.name("marketing_consent")
        nullableBooleanAdapter.toJson(writer,value_.marketing_consent)
        writer.endObject()
    }
}
