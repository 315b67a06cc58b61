/*
 * Groups every event of the calendars that have events into one map keyed by day of year, then
 * emits that map. Start and end strings become day-of-year numbers, and each event is filed under
 * its start day plus one entry for each later day it covers.
 */
package net.dallarex.bam.viewModels

import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId

import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.data.constants.models.localModels.EventRestructured
import net.dallarex.bam.utility.LogUtils

suspend fun MainViewModel.processAllEvents(calendarData: List<CalendarData>) {
    val data = mutableMapOf<Int, MutableList<EventRestructured>>()

    calendarData.filter { it.events.isNotEmpty() }.forEach { calendar ->
        calendar.events.forEach { event ->
            val startDate =
                if (event.start.length > 11) {
                    OffsetDateTime.parse(event.start).atZoneSameInstant(
                        ZoneId.systemDefault()
                    ).toLocalDate()
                } else {
                    LocalDate.parse(event.start)
                }
            val eventStart = startDate.dayOfYear
            // This holds a day of year, not a length. A timed end is moved one day forward, so a
            // timed event ending on its start day 100 gets 101, a span of 1 and no extra entries.
            var eventLength =
                if (event.end.length > 11) {
                    OffsetDateTime.parse(event.end).atZoneSameInstant(ZoneId.systemDefault())
                        .plusDays(1).dayOfYear
                } else {
                    LocalDate.parse(event.end).dayOfYear
                }

            // Number of days the event spans, wrapping over the end of the year
            var leapYearLength = 0
            // Equal start and end gives a span of 0, so no extra days are added. When the end
            // falls before the start, the span wraps the year, sized by whether the start year
            // is a leap year. Example: start 364, end 2, non-leap year: 365 - 364 + 2 = 3.
            if (eventStart != eventLength) {
                if (eventStart < eventLength) {
                    leapYearLength =
                        eventLength - eventStart
                } else {
                    leapYearLength =
                        if (startDate.isLeapYear) {
                            366 - eventStart
                        } else {
                            365 - eventStart
                        }
                    leapYearLength += eventLength
                }
            }

            if (event.title == "Same same") {
                LogUtils.debug("startEnd", "$eventStart $eventLength")
            }

            // The start day always gets an entry. Keys carry no year, so dates in different years
            // share a key.
            data.getOrPut(eventStart) { mutableListOf() }
                .add(
                    EventRestructured(
                        event,
                        calendar.color,
                        calendar.id,
                        true,
                        eventLength - 1 == eventStart,
                        event.start.length < 11
                    )
                )
            // With a span of 3 from day 364 in a non-leap year, i = 1 and 2 add days 365 and 1,
            // and only i = 2 is flagged as the end.
            for (i in 1 until leapYearLength) {
                val startIterate =
                    if (event.start.length > 11) {
                        OffsetDateTime.parse(event.start).atZoneSameInstant(ZoneId.systemDefault())
                            .toLocalDate().plusDays(i.toLong()).dayOfYear
                    } else {
                        LocalDate.parse(event.start).plusDays(i.toLong()).dayOfYear
                    }
                // Every day but the last is all-day; the last one is all-day only when the end
                // string is short.
                data.getOrPut(startIterate) { mutableListOf() }
                    .add(
                        EventRestructured(
                            event,
                            calendar.color,
                            calendar.id,
                            end = i == leapYearLength - 1,
                            allDay = i < leapYearLength - 1 || event.end.length < 11
                        )
                    )
            }
        }
    }

    // The map is emitted only once, after all calendars are processed.
    _allEvents.emit(data)
}
