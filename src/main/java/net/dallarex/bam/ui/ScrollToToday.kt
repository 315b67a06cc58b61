/*
 * Jumps the calendar to today. It selects the current date-time in the device's default zone on
 * the view model, then animates the pager to page 6, suspending until the scroll ends.
 */
package net.dallarex.bam.ui

import com.google.accompanist.pager.PagerState
import java.time.OffsetDateTime
import java.time.ZoneId
import net.dallarex.bam.viewModels.MainViewModel

suspend fun scrollToToday(viewModel: MainViewModel, pagerState: PagerState) {
    val currentDate = OffsetDateTime.now(ZoneId.systemDefault())
    viewModel.setCalendarSelection(currentDate, true)
    pagerState.animateScrollToPage(6)
}
