/*
 * Adapts a key function that takes an index and a calendar into the index-only form, looking up
 * the calendar by index.
 */
package net.dallarex.bam.ui

import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData

class CalendarFilterKey(private val key: (Int, CalendarData) -> Any, private val items: List<CalendarData>): (Int) -> Any {

    override fun invoke(index: Int): Any = key(index, items[index])
}
