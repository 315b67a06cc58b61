package ru.welsatia.ackpine.impl.database.converters

/**
 * Stores a notification's texts as blobs.
 */
internal object NotificationStringConverters {
    @JvmStatic
    @JvmName("toByteArray\$ackpine_core_release")
    internal fun toByteArray(value: String): ByteArray = value.encodeToByteArray()
}
