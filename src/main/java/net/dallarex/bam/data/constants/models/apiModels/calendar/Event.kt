/*
 * Describes one calendar event by id, title, type, start and end strings, with optional details.
 */
package net.dallarex.bam.data.constants.models.apiModels.calendar

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Event(
    val details: String? = null,
    val end: String,
    val id: String,
    val start: String,
    val title: String,
    val type: String
)
