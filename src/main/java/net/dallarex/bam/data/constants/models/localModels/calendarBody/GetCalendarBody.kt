/*
 * Optional start, end and include list, each null when not supplied.
 */
package net.dallarex.bam.data.constants.models.localModels.calendarBody

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetCalendarBody(
    val start: String? = null,
    val end: String? = null,
    val include: List<String>? = null
)
