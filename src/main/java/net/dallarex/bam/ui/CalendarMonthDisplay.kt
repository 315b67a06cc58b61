/*
 * Draws a month title between two arrow buttons and ties it to a pager whose page 6 stands for the
 * current month. While the pager scrolls, the target page is turned into a month offset from now
 * and passed to the view model's setCurrentMonth. Once scrolling stops, an effect compares the
 * view model's calendar selection with that month, may move the selection to the first of the
 * month, and asks the view model to load calendar data. The arrows only scroll the pager, so month
 * changes from the arrows follow the same path as swipes. The caller's setDate flag decides
 * whether a mismatch resets the selection.
 */
package net.dallarex.bam.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.localModels.calendarBody.GetCalendarBody
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.viewModels.MainViewModel

// Month header with arrows; keeps the view model's current month in step with the pager.
@Composable
fun MonthDisplay(viewModel: MainViewModel, pagerState: PagerState, setDate: MutableState<Boolean>) {
    val selected = viewModel.calendarSelection.collectAsState().value
    // Monday of the selected week: ISO dayOfWeek runs from Monday=1 to Sunday=7, so a Thursday (4)
    // steps back 3 days.
    val first = selected.minusDays((selected.dayOfWeek.value - 1).toLong())
    val scope = rememberCoroutineScope()
    val month = viewModel.currentMonth.collectAsState().value

    // Page 6 is the current month; the other pages are months before or after it.
    if (pagerState.isScrollInProgress) {
        // This runs on every recomposition during a scroll, not inside an effect, so the view
        // model's month follows the target page as it changes; target page 4 gives now minus 2
        // months.
        if (pagerState.targetPage < 6) {
            val scrollValue = OffsetDateTime.now().minusMonths(6L - pagerState.targetPage)
            viewModel.setCurrentMonth(scrollValue)

        } else if (pagerState.targetPage > 6) {
            // Target page 9 gives now plus 3 months.
            val scrollValue = OffsetDateTime.now().plusMonths(pagerState.targetPage.toLong() - 6)
            viewModel.setCurrentMonth(scrollValue)
        } else {
            // Keyed on Unit, this runs once each time a scroll targets this page, resetting the
            // month to now.
            LaunchedEffect(key1 = Unit, block = {
                viewModel.setCurrentMonth(OffsetDateTime.now())
            })
        }
    } else {
        // Keyed on Unit, the effect starts when composition enters the not-scrolling branch, such
        // as on first display or when a scroll ends, and uses the selected and month values of
        // that composition.
        LaunchedEffect(key1 = Unit, block = {
            if (!selected.toLocalDate().isEqual(month.toLocalDate())) {
                // When setDate is false, the first mismatch leaves the selection alone and only
                // sets the flag, so later mismatches move the selection to day 1 of the shown
                // month.
                if (setDate.value) {
                    val dateToSet = month.withDayOfMonth(1)
                    viewModel.setCalendarSelection(dateToSet)
                } else {
                    setDate.value = true
                }
                // Fetches the month plus 7 days on each side, whatever day month is on: for a
                // 31-day month, start is 7 days before day 1 and end is day 31 plus 7.
                val body = GetCalendarBody(
                    start = month.withDayOfMonth(1).minusDays(7)
                        .toString(),
                    end = month.withDayOfMonth(1).minusDays(1).plusDays(month.toLocalDate().lengthOfMonth() + 7L)
                        .toString(),
                    include = null
                )
                // The fetch runs only when the selected date and the month's date differ; matching
                // dates load nothing here.
                viewModel.getCalendar(body)
            }
        })
    }
    // Runs once on first composition, setting the selection to now in the device's time zone.
    LaunchedEffect(key1 = Unit, block = {
        viewModel.setCalendarSelection(OffsetDateTime.now(ZoneId.systemDefault()))
    })

    // animateContentSize lets the background resize smoothly when the width of the month text
    // changes.
    Box(
        modifier = Modifier
            .animateContentSize()
            .background(
                MaterialTheme.colorScheme.onSecondary,
                shape = RoundedCornerShape(8.dp)
            ), contentAlignment = Alignment.Center
    ) {
        Row(
            modifier = Modifier.padding(1.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Steps one page back; disabled and grayed on page 0, so the pager is never asked for
            // page -1.
            IconButton(
                onClick = {
                    scope.launch {
                        pagerState.animateScrollToPage(pagerState.currentPage - 1)
                    }
                },
                enabled = pagerState.currentPage != 0
            ) {
                Icon(
                    painter = painterResource(com.google.android.material.R.drawable.material_ic_keyboard_arrow_left_black_24dp),
                    contentDescription = null,
                    modifier = Modifier.size(30.dp),
                    tint = if (pagerState.currentPage != 0)
                        MaterialTheme.colorScheme.onBackground
                    else
                        Color.Gray
                )
            }
            Box(
                modifier = Modifier.height(50.dp),
                contentAlignment = Alignment.Center
            ) {
                // The pattern gives the short month name, two spaces, then the year.
                Text(
                    text = month.format(DateTimeFormatter.ofPattern("MMM  y")),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = dpToSp(15.dp),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            // Steps one page forward; disabled on the last page.
            IconButton(
                onClick = {
                    scope.launch {
                        pagerState.animateScrollToPage(pagerState.currentPage + 1)
                    }
                },
                enabled = pagerState.currentPage != pagerState.pageCount - 1
            ) {
                // The arrow icon is left out on page 23; on other pages it turns gray on the last
                // page.
                if (pagerState.currentPage != 23)
                    Icon(
                        painter = painterResource(com.google.android.material.R.drawable.material_ic_keyboard_arrow_right_black_24dp),
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = if (pagerState.currentPage != pagerState.pageCount - 1)
                            MaterialTheme.colorScheme.onBackground
                        else
                            Color.Gray
                    )
            }
        }

    }
}
