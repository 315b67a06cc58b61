/*
 * Maps a list index to content type null. The items[index] lookup still throws when the index is
 * out of range.
 */
package net.dallarex.bam.ui

import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData

internal class SelectTeamItemContentType(
  private val items: List<CalendarData>,
) : Function1<Int, Any?> {
  override fun invoke(index: Int) =
    items[index].run { null }
}
