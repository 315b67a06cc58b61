/*
 * Holds a parsed calendar response as a required list of calendar entries.
 */
package net.dallarex.bam.data.constants.models.apiModels.calendar

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Calendar(
    val data: List<CalendarData>
)
