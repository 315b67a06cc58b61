/*
 * Describes one calendar: a required id and event list, plus an edit flag, color and name that
 * default to null.
 */
package net.dallarex.bam.data.constants.models.apiModels.calendar

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarData(
    val can_edit: Boolean? = null,
    val color: String? = null,
    val events: List<Event>,
    val id: String,
    val name: String? = null
)
