/*
 * Reads string values from an Asset's meta map, with fallbacks, and formats its duration.
 */
package ly.img.editor.core.ui.library

import ly.img.engine.Asset
import kotlin.text.toDoubleOrNull

/**
 * Without thumbUri this falls back to uri, and without either it yields "".
 */
val Asset.thumbnailUri: String
    get() = getMeta("thumbUri", uri)

val Asset.uri: String
    get() = getMeta("uri", "")

/**
 * This is null when the key is absent or the value is not a number.
 */
val Asset.duration: Double?
    get() = getMeta("duration")?.toDoubleOrNull()

/**
 * The fraction is truncated, so 125.7 gives "2:05". A missing duration gives "".
 */
val Asset.formattedDuration: String
    get() = this.duration?.let { duration ->
        val totalSeconds = duration.toInt()
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        String.format("%d:%02d", minutes, seconds)
    }.orEmpty()

/**
 * A null meta map yields null.
 */
fun Asset.getMeta(key: String): String? = this.meta?.get(key)

fun Asset.getMeta(key: String, default: String): String = getMeta(key) ?: default
