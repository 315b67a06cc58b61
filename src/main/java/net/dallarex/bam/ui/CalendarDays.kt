/*
 * Draws one pager page as a month grid of rows with seven cells each, collecting the selection and
 * event flows from the view model so the grid recomposes when they change. The first row opens
 * with greyed days from the previous month. The in-month days follow, and the grid runs on into
 * greyed days of the next month. A single counter walks the cells in composition order, and
 * initWeekday shapes only the first row before it is reset. Tapping an in-month day selects it
 * through setCalendarSelection. Tapping a day from a neighbouring month also clears setDate,
 * selects that date and animates the pager one page back or forward.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import java.time.ZonedDateTime
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun Days(
    viewModel: MainViewModel,
    zonedDateTime: ZonedDateTime,
    page: Int,
    pagerState: PagerState,
    setDate: MutableState<Boolean>
) {
    val selectedDate = viewModel.calendarSelection.collectAsState()
    // Click handlers run outside composition, so this scope is needed to launch the suspending
    // animateScrollToPage calls.
    val coroutineScope = rememberCoroutineScope()
    val selectedWeekStart = selectedDate.value.minusDays(selectedDate.value.dayOfWeek.value - 1L)
    val monthData = viewModel.calendarData.collectAsState().value
    val allEvents = viewModel.allEvents.collectAsState().value
    val calendarMonthCellShapeRoundCorners: Dp = 6.dp
    val calendarMonthCellStrokeWidth: Dp = 2.dp
    val calendarMonthCellPadding: Dp = 2.dp
    val circleStrokeSunset =
        if (isSystemInDarkTheme()) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.primary

    // The grid takes 55% of the available height, and each row gets weight 1, so the rows share
    // that height evenly.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(fraction = 0.55f)
            .padding(1.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // ISO day of week of the 1st, from 1 for Monday to 7 for Sunday. It is the count of
        // previous-month cells in the first row, so a month starting on Wednesday gets 3 and one
        // starting on Sunday fills the whole first row with previous-month days.
        var initWeekday = zonedDateTime.withDayOfMonth(1).dayOfWeek.value
        // The length of the previous month uses that month's own leap-year flag, so a February
        // before a March in a leap year gives 29.
        val prevMonthDays = zonedDateTime
            .minusMonths(1)
            .month
            .length(zonedDateTime.minusMonths(1).toLocalDate().isLeapYear)
        // Example: a 30-day month starting Wednesday (3) gives 30 + 7 - 3 = 34. If the 1st is a
        // Sunday (7), no adjustment is made, so a 31-day month stays 31.
        var monthDaysInt = zonedDateTime.toLocalDate().lengthOfMonth()
        if (initWeekday < 7) {
            monthDaysInt += 7
            monthDaysInt -= initWeekday
        }
        // Number of days of the shown month
        val daysInMonth = initWeekday + monthDaysInt - 7
        // The counter first counts previous-month cells from 1 to initWeekday. After that it holds
        // the zero-based offset from the 1st for each later cell, and offsets at or past
        // daysInMonth are next-month days.
        var counter = 0

        // Trace for 30 days starting Wednesday: row 1 shows 3 leading cells and offsets 0–3, then
        // the rows continue with 4–10, 11–17, 18–24 and 25–31. Counter 32 is still at most 34, so
        // a sixth row shows 32–38, and the loop stops at 39.
        while (counter <= monthDaysInt) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(
                        weight = 1f,
                        fill = true
                    ),
                horizontalArrangement = Arrangement.spacedBy(1.dp)
            ) {
                // Trailing days of the previous month in the first row
                if (initWeekday > 0) {
                    // When repeat ends, dayCount equals initWeekday. The click lambda reads this
                    // variable when the tap happens, so it sees that final value, while
                    // dayCountFixed keeps the cell's own position.
                    var dayCount = 0
                    repeat(initWeekday) {
                        dayCount++
                        val dayCountFixed = dayCount

                        Box(
                            modifier = Modifier
                                .padding(
                                    bottom = 1.dp
                                )
                                .weight(
                                    weight = 1f
                                )
                                .clickable {
                                    // TODO: initWeekday is always zero but rendered correctly
                                    LogUtils.debug(
                                        "initWeekday",
                                        initWeekday.toString()
                                    )
                                    LogUtils.debug(
                                        "dayCount",
                                        dayCountFixed.toString()
                                    )
                                    LogUtils.debug(
                                        "zdt",
                                        zonedDateTime.minusDays(
                                            initWeekday.toLong()
                                        )
                                            .plusDays(
                                                dayCount.toLong()
                                            )
                                            .toOffsetDateTime()
                                            .toString()
                                    )

                                    // Leading days belong to the previous page's month, so this
                                    // acts only when there is a page before the current one.
                                    if (pagerState.currentPage != 0) {
                                        setDate.value = false
                                        // With dayCount at initWeekday, this goes back initWeekday
                                        // - dayCountFixed + 1 days from the 1st. For initWeekday
                                        // 3, cell 1 lands three days before the 1st, and cell 3
                                        // lands on the previous month's last day.
                                        viewModel.setCalendarSelection(
                                            zonedDateTime
                                                .withDayOfMonth(1)
                                                .minusDays(
                                                    (dayCount - (dayCountFixed - 1)).toLong()
                                                )
                                                .toOffsetDateTime()
                                        )

                                        coroutineScope.launch {
                                            pagerState
                                                .animateScrollToPage(
                                                    pagerState.currentPage - 1
                                                )
                                        }
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // Leading cells get no border, so the selection outline never appears
                            // on them.
                            Column(
                                modifier = Modifier
                                    .background(MaterialTheme.colorScheme.onSecondary)
                                    .fillMaxSize()
                                    .padding(calendarMonthCellPadding),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Column and Box run their content inline during composition, so
                                // this increment gives each leading cell 1, 2, … in order. With a
                                // 30-day previous month and initWeekday 3, the cells read 28, 29
                                // and 30.
                                counter++
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth(0.87f)
                                        .aspectRatio(1.0f),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // prevMonthDays takes its leap year from the shown month's
                                    // previous month. This guard keeps withDayOfMonth from
                                    // throwing for a day past the real month end.
                                    if (prevMonthDays - initWeekday + counter <= zonedDateTime.minusMonths(1)
                                            .toLocalDate().lengthOfMonth()
                                    ) {
                                        // Previous-month days are drawn with grey circles and the
                                        // flag set to false. Their events are looked up by the
                                        // dayOfYear of that date in the previous month, which
                                        // falls in the prior year when the shown month is January.
                                        CalendarCircles(
                                            Modifier,
                                            false,
                                            Color.Gray,
                                            Color.Gray,
                                            Color.Gray,
                                            3.dp.value,
                                            allEvents[zonedDateTime
                                                .minusMonths(1)
                                                .withDayOfMonth(
                                                    prevMonthDays - initWeekday + counter
                                                )
                                                .dayOfYear],
                                            viewModel
                                        )
                                    }
                                    Text(
                                        modifier = Modifier
                                            .offset(y = 1.dp),
                                        color = Color.Gray,
                                        fontSize = dpToSp(15.dp),
                                        text = (prevMonthDays - initWeekday + counter).toString(),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        }
                    }
                    // Resetting to 0 makes the first in-month cell offset 0, which is the 1st.
                    counter = 0
                }

                repeat(7 - initWeekday) {
                    if (counter <= monthDaysInt + 7 - initWeekday) {
                        // Captured per cell because counter keeps changing during composition,
                        // while both the click handler and the styling need this cell's own
                        // offset.
                        val counterFixed = counter
                        Box(
                            modifier = Modifier
                                .padding(
                                    bottom = 1.dp
                                )
                                .weight(
                                    weight = 1f
                                )
                                .clickable {
                                    // An in-month offset maps to day offset + 1, so offset 0
                                    // selects the 1st.
                                    if (counterFixed < daysInMonth) {
                                        viewModel.setCalendarSelection(
                                            zonedDateTime.toOffsetDateTime()
                                                .withDayOfMonth(
                                                    counterFixed + 1
                                                )
                                        )
                                    } else {
                                        // Trailing cells move to the next page unless this is the
                                        // last one. Offset 31 in a 30-day month selects the next
                                        // month's 2nd.
                                        if (pagerState.currentPage != pagerState.pageCount - 1) {
                                            setDate.value = false
                                            viewModel.setCalendarSelection(
                                                zonedDateTime.toOffsetDateTime()
                                                    .plusMonths(1)
                                                    .withDayOfMonth(
                                                        counterFixed + 1 - daysInMonth
                                                    )
                                            )

                                            coroutineScope.launch {
                                                pagerState
                                                    .animateScrollToPage(
                                                        pagerState.currentPage + 1
                                                    )
                                            }
                                        }
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // The outline is drawn only on the in-month cell whose day of year
                            // matches the selection. Other cells get a zero-width border in the
                            // background colour.
                            Column(
                                modifier = Modifier
                                    .background(MaterialTheme.colorScheme.onSecondary)
                                    .border(
                                        border = BorderStroke(
                                            width = if (counterFixed < zonedDateTime.toLocalDate()
                                                    .lengthOfMonth() && zonedDateTime.withDayOfMonth(
                                                    counterFixed + 1
                                                ).dayOfYear == selectedDate.value.dayOfYear
                                            ) calendarMonthCellStrokeWidth else 0.dp,
                                            color = if (counterFixed < zonedDateTime.toLocalDate()
                                                    .lengthOfMonth() && zonedDateTime.withDayOfMonth(
                                                    counterFixed + 1
                                                ).dayOfYear == selectedDate.value.dayOfYear
                                            ) MaterialTheme.colorScheme.onBackground else MaterialTheme.colorScheme.onSecondary
                                        ),
                                        shape = RoundedCornerShape(
                                            calendarMonthCellShapeRoundCorners
                                        )
                                    )
                                    .fillMaxSize()
                                    .padding(1.dp),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                val colorFixed = if (isSystemInDarkTheme()) {
                                    MaterialTheme.colorScheme.secondary
                                } else {
                                    MaterialTheme.colorScheme.primary
                                }
                                // The inner square is 87% of the cell width, and aspectRatio keeps
                                // it square for the circles and the number.
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth(0.87f)
                                        .aspectRatio(1.0f),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The flag is true only for the cell matching zonedDateTime's
                                    // day while page is 6. The lower bound compares with the 1st,
                                    // so offsets up to daysInMonth get the sunshine, sunset and
                                    // twilight colours, and trailing cells stay grey. Events are
                                    // taken from the 1st plus the offset, so trailing cells look
                                    // up next-month days.
                                    CalendarCircles(
                                        Modifier,
                                        zonedDateTime.dayOfMonth == counterFixed + 1 && page == 6,
                                        if (counterFixed + 1 >= zonedDateTime.withDayOfMonth(
                                                1
                                            ).dayOfMonth && counterFixed + 1 <= daysInMonth
                                        ) colorResource(
                                            R.color.sunshine
                                        ) else Color.Gray,
                                        if (counterFixed + 1 >= zonedDateTime.withDayOfMonth(
                                                1
                                            ).dayOfMonth && counterFixed + 1 <= daysInMonth
                                        ) colorResource(
                                            R.color.sunset
                                        ) else Color.Gray,
                                        if (counterFixed + 1 >= zonedDateTime.withDayOfMonth(
                                                1
                                            ).dayOfMonth && counterFixed + 1 <= daysInMonth
                                        ) colorResource(
                                            R.color.twilight
                                        ) else Color.Gray,
                                        3.dp.value,
                                        allEvents[zonedDateTime
                                            .withDayOfMonth(
                                                1
                                            )
                                            .plusDays(
                                                counterFixed.toLong()
                                            )
                                            .dayOfYear],
                                        viewModel
                                    )
                                    // Trailing offsets wrap to next-month numbers: offset 30 in a
                                    // 30-day month shows "1", in grey.
                                    Text(
                                        modifier = Modifier
                                            .offset(y = 1.dp),
                                        text = (if (counterFixed + 1 > daysInMonth) ((counterFixed + 1) - daysInMonth) else counterFixed + 1).toString(),
                                        color = if (counterFixed + 1 > daysInMonth) {
                                            Color.Gray
                                        } else {
                                            // The same day-and-page-6 match as the circle flag
                                            // picks the bold, secondary-coloured number.
                                            if (zonedDateTime.dayOfMonth == counterFixed + 1 && page == 6) {
                                                MaterialTheme.colorScheme.secondary
                                            } else {
                                                MaterialTheme.colorScheme.onBackground
                                            }
                                        },
                                        fontSize = dpToSp(15.dp),
                                        fontWeight = if (zonedDateTime.dayOfMonth == counterFixed + 1 && page == 6) FontWeight.Bold else FontWeight.Normal
                                    )
                                }
                            }
                        }
                        // Advanced only after the cell is built, so the next cell gets the next
                        // day offset.
                        counter++
                    } else {
                        Spacer(Modifier.weight(1f))
                    }
                }
                // After the first row, every later row skips the leading block and shows seven
                // cells. Because the leading click lambdas capture this variable itself, they also
                // read 0 from this point on.
                initWeekday = 0
            }
        }
    }
}
