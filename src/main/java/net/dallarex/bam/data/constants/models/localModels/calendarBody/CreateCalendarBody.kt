/*
 * Calendar entry payload: type, title and team_id are required, while details and the four date
 * and time strings default to null.
 */
package net.dallarex.bam.data.constants.models.localModels.calendarBody

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreateCalendarBody(
    val type: String,
    val title: String,
    val details: String? = null,
    val team_id: String,
    val start_date: String? = null,
    val start_time: String? = null,
    val end_date: String? = null,
    val end_time: String? = null
)
