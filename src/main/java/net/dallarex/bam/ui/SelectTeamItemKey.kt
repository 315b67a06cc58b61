/*
 * Turns a key function of index and item into an index-only lookup by fetching items[index] first.
 */
package net.dallarex.bam.ui

import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData

internal class SelectTeamItemKey(
  private val key: Function2<Int, CalendarData, Any>,
  private val items: List<CalendarData>,
) : Function1<Int, Any> {
  override fun invoke(index: Int) =
    key(index, items[index])
}
