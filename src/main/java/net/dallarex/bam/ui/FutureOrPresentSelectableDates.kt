/*
 * Date-picker rules that accept only moments after the same time yesterday, and only years from
 * the current one onward.
 */
package net.dallarex.bam.ui

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates

import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId

import net.dallarex.bam.utility.LogUtils

@OptIn(ExperimentalMaterial3Api::class)
object FutureOrPresentSelectableDates: SelectableDates {
    // Only dates later than exactly one day before now can be picked
    override fun isSelectableDate(utcTimeMillis: Long): Boolean {
        LogUtils.debug("fuckTime", "$utcTimeMillis ${OffsetDateTime.now().withHour(0).toInstant().toEpochMilli()}")
        // The check compares instants, so with now at 15:00 UTC, today's midnight UTC passes while
        // yesterday's midnight UTC does not.
        return OffsetDateTime.ofInstant(
                Instant.ofEpochMilli(utcTimeMillis),
                ZoneId.systemDefault()
            ).isAfter(
                OffsetDateTime
                    .now(ZoneId.systemDefault())
                    .minusDays(1)
            )
        }

    override fun isSelectableYear(year: Int): Boolean {
        // The current year comes from the device's default time zone.
        return year >= LocalDate.now().year
    }
}
