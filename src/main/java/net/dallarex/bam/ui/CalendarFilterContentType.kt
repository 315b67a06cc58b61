package net.dallarex.bam.ui

import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData

/**
 * Returns null for every valid index.
 */
class CalendarFilterContentType(private val items: List<CalendarData>): (Int) -> Any? {
    // Items share no content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
