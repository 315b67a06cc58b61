/*
 * Pairs a calendar Event with a color, a required teamId, and optional start, end and all-day
 * flags.
 */
package net.dallarex.bam.data.constants.models.localModels

import net.dallarex.bam.data.constants.models.apiModels.calendar.Event

data class EventRestructured(val event: Event? = null, val color: String? = null,
    val teamId: String, val start: Boolean? = null, val end: Boolean? = null, val allDay:
    Boolean? = null,)
