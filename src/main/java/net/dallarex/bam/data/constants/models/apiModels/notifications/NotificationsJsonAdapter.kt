/*
 * Reads and writes the notification page object. The list of items goes to an adapter for List of
 * NotificationData, and links and meta go to their own adapters from the same Moshi instance. All
 * three keys are required, so a missing or null one throws, and unknown keys are skipped. With no
 * optional fields, the constructor is called directly without a default mask.
 */
package net.dallarex.bam.data.constants.models.apiModels.notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotificationsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Notifications>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data", "links", "meta")

  /**
   * The adapter is requested for a parameterized List type so that each element is read by the
   * NotificationData adapter.
   */
  private val listOfNotificationDataAdapter: JsonAdapter<List<NotificationData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, NotificationData::class.java),
      emptySet(), "data")

  private val linksAdapter: JsonAdapter<Links> = moshi.adapter(Links::class.java, emptySet(),
      "links")

  private val metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(),
      "meta")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("Notifications").append(')') }

  override fun fromJson(reader: JsonReader): Notifications {
    reader.beginObject()
    var data: List<NotificationData>? = null
    var links: Links? = null
    var meta: Meta? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          -1 -> {
              reader.skipName()
              reader.skipValue()
          }
          // Errors name the property data_ while reporting the JSON key data.
          0 -> data = listOfNotificationDataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
              "data", reader)
          1 -> links = linksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("links",
              "links", reader)
          2 -> meta = metaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta", "meta",
              reader)
      }
    }
    reader.endObject()
    return Notifications(
        data = data ?: throw Util.missingProperty("data_", "data", reader),
        links = links ?: throw Util.missingProperty("links", "links", reader),
        meta = meta ?: throw Util.missingProperty("meta", "meta", reader)
    )
  }

  /**
   * Writing a null page throws, so callers must wrap this adapter with nullSafe to allow null
   * values.
   */
  override fun toJson(writer: JsonWriter, value_: Notifications?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    listOfNotificationDataAdapter.toJson(writer, value_.data)
    writer.name("links")
    linksAdapter.toJson(writer, value_.links)
    writer.name("meta")
    metaAdapter.toJson(writer, value_.meta)
    writer.endObject()
  }
}
