/*
 * Converts between a JSON object and UserDataData with Moshi. Per-field adapters come from the
 * Moshi instance once, at construction, and both directions reuse them. fromJson gathers values
 * into local nullable variables and keeps a bitmask of which defaulted parameters appeared. It
 * then either calls the primary constructor or a reflectively found defaults constructor that
 * fills in the absent ones. That reflective constructor is cached in a volatile field shared by
 * every call on this adapter.
 */
package net.dallarex.bam.data.constants.models.apiModels.userData

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserDataDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserDataData>() {
  /**
   * selectName returns a name's index in this list, and the when branches in fromJson are keyed to
   * those indices. Reordering or inserting a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("email", "has_password", "id",
      "name", "pending_email", "subscriber", "token", "verified", "isLoggedIn", "intercom",
      "subscription_url", "marketing_consent", "interests")

  /**
   * Shared by email, id and name even though it is requested under email.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  /**
   * Non-nullable adapter shared by has_password, pending_email, verified and marketing_consent;
   * fromJson rejects a JSON null for any of these.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "has_password")

  /**
   * javaObjectType asks for the boxed Boolean, so a JSON null can be read as null for subscriber
   * and isLoggedIn.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "subscriber")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  private val nullableIntercomAdapter: JsonAdapter<Intercom?> = moshi.adapter(Intercom::class.java,
      emptySet(), "intercom")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "interests")

  @Volatile
  private var constructorRef: Constructor<UserDataData>? = null

  /**
   * Capacity 34 is the exact length: 21 for the prefix, 12 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("UserDataData").append(')') }

  override fun fromJson(reader: JsonReader): UserDataData {
    reader.beginObject()
    var email: String? = null
    var has_password: Boolean? = null
    var id: String? = null
    var name: String? = null
    var pending_email: Boolean? = null
    var subscriber: Boolean? = null
    var token: String? = null
    var verified: Boolean? = null
    var isLoggedIn: Boolean? = null
    var intercom: Intercom? = null
    var subscription_url: String? = null
    var marketing_consent: Boolean? = null
    var interests: List<String>? = null
    // Each bit cleared marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. A required field that never appears stays
      // null until construction.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a required field fails here, before any object is built.
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
        }
        1 -> {
          has_password = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("has_password",
              "has_password", reader)
        }
        2 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        3 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        4 -> {
          pending_email = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pending_email",
              "pending_email", reader)
        }
        5 -> {
          subscriber = nullableBooleanAdapter.fromJson(reader)
          // Bit 5 matches subscriber's position among the constructor parameters: 0xffffffdf is -1
          // with 0x20 cleared.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // token is nullable but has no mask bit, so an absent token reaches the constructor as
          // plain null rather than a default.
          token = nullableStringAdapter.fromJson(reader)
        }
        7 -> {
          verified = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verified",
              "verified", reader)
        }
        8 -> {
          isLoggedIn = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          intercom = nullableIntercomAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          subscription_url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          marketing_consent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marketing_consent",
              "marketing_consent", reader)
        }
        12 -> {
          interests = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe8df is -1 with bits 5, 8, 9, 10 and 12 (0x1720) cleared. So the direct call happens
    // only when subscriber, isLoggedIn, intercom, subscription_url and interests were all present.
    // If interests was missing, bit 12 stays set and the reflective path supplies its default.
    return if (mask0 == 0xffffe8df.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      UserDataData(
        email = email ?: throw Util.missingProperty("email", "email", reader),
        has_password = has_password ?: throw Util.missingProperty("has_password", "has_password",
            reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        pending_email = pending_email ?: throw Util.missingProperty("pending_email",
            "pending_email", reader),
        subscriber = subscriber,
        token = token,
        verified = verified ?: throw Util.missingProperty("verified", "verified", reader),
        isLoggedIn = isLoggedIn,
        intercom = intercom,
        subscription_url = subscription_url,
        marketing_consent = marketing_consent ?: throw Util.missingProperty("marketing_consent",
            "marketing_consent", reader),
        interests = interests
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UserDataData> = this.constructorRef ?:
          UserDataData::class.java.getDeclaredConstructor(String::class.java, Boolean::class.java,
          String::class.java, String::class.java, Boolean::class.java, Boolean::class.javaObjectType,
          String::class.java, Boolean::class.java, Boolean::class.javaObjectType,
          Intercom::class.java, String::class.java, Boolean::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // Arguments follow the lookup's parameter types: the thirteen values, then mask0 telling the
      // constructor which parameters to default, then null for the marker slot. A missing required
      // field still throws while these arguments are evaluated.
      localConstructor.newInstance(
      email ?: throw Util.missingProperty("email", "email", reader),
      has_password ?: throw Util.missingProperty("has_password", "has_password", reader),
      id ?: throw Util.missingProperty("id", "id", reader),
      name ?: throw Util.missingProperty("name", "name", reader),
      pending_email ?: throw Util.missingProperty("pending_email", "pending_email", reader),
      subscriber,
      token,
      verified ?: throw Util.missingProperty("verified", "verified", reader),
      isLoggedIn,
      intercom,
      subscription_url,
      marketing_consent ?: throw Util.missingProperty("marketing_consent", "marketing_consent",
          reader),
      interests,
      mask0,
      null
      )
    }
  }

  /**
   * Writes all thirteen names in a fixed order. Nullable properties are handed to their nullable
   * adapters unchanged, so how a null is written is left to those adapters and the writer.
   */
  override fun toJson(writer: JsonWriter, value_: UserDataData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.name("has_password")
    booleanAdapter.toJson(writer, value_.has_password)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("pending_email")
    booleanAdapter.toJson(writer, value_.pending_email)
    writer.name("subscriber")
    nullableBooleanAdapter.toJson(writer, value_.subscriber)
    writer.name("token")
    nullableStringAdapter.toJson(writer, value_.token)
    writer.name("verified")
    booleanAdapter.toJson(writer, value_.verified)
    writer.name("isLoggedIn")
    nullableBooleanAdapter.toJson(writer, value_.isLoggedIn)
    writer.name("intercom")
    nullableIntercomAdapter.toJson(writer, value_.intercom)
    writer.name("subscription_url")
    nullableStringAdapter.toJson(writer, value_.subscription_url)
    writer.name("marketing_consent")
    booleanAdapter.toJson(writer, value_.marketing_consent)
    writer.name("interests")
    nullableListOfStringAdapter.toJson(writer, value_.interests)
    writer.endObject()
  }
}
