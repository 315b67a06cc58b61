/*
 * Builds the calendar screen: on first composition it requests calendar data and sets a wider item
 * range through the view model, then lays out a header row (jump-to-today button and month label)
 * above a date picker and a day list. MonthDisplay, DatePicker and the scroll helper share one
 * pager state and the setDate flag, so they follow the same page. A filter dialog is drawn over
 * everything while the view model's openFilterMenu flow holds true.
 */
package net.dallarex.bam.ui

import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.accompanist.pager.rememberPagerState
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.temporal.TemporalAdjusters
import net.dallarex.bam.data.constants.models.localModels.calendarBody.GetCalendarBody
import net.dallarex.bam.viewModels.MainViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Calendar(viewModel: MainViewModel, navController: NavController) {
    // Remembered across recompositions and handed to both MonthDisplay and DatePicker, so either
    // can read or change it; it starts as true.
    val setDate = remember { mutableStateOf(true) }

    // Loads the current month plus a week on either side, and sets the wider item range.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs this block once when Calendar enters composition, not on
        // recomposition. Example: if now is 15 March, the fetch spans 22 February to 7 April. The
        // item range spans 1 December to 30 June. The time of day and UTC offset of now() are
        // kept, and the values are sent as ISO-8601 strings.
        viewModel.getCalendar(
            GetCalendarBody(
                OffsetDateTime.now()
                    .withDayOfMonth(1)
                    .minusDays(7).toString(),
                OffsetDateTime.now()
                    .withDayOfMonth(LocalDate.now().lengthOfMonth()).plusDays(7).toString(),
                null
            )
        )
        viewModel.setCalendarItemsRange(
            mutableListOf(
                OffsetDateTime.now()
                    .withDayOfMonth(1)
                    .minusMonths(3).toString(),
                OffsetDateTime.now()
                    .plusMonths(3)
                    .with(TemporalAdjusters.lastDayOfMonth()).toString()
            )
        )
    }

    val innerPadding by viewModel.innerPadding.collectAsState()
    // The pager opens on page 6; the same state object is read and scrolled by scrollToToday,
    // MonthDisplay and DatePicker.
    val pagerState = rememberPagerState(initialPage = 6)
    val openFilterMenu by viewModel.openFilterMenu.collectAsState()
    // onClick is not a suspend context, so scrolling needs a coroutine; this scope is tied to the
    // composition and cancels a pending scroll when the screen leaves it.
    val scope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                innerPadding
            )
    ) {
        // The 50.dp bottom padding keeps the day list's last rows clear of the bottom edge of the
        // padded area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
                .padding(bottom = 50.dp)
        ) {
            // The header takes 7% of the available height; the rest goes to the picker and list
            // column.
            Box(
                modifier = Modifier
                    .fillMaxHeight(0.07f)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(2.dp),
                    horizontalArrangement = Arrangement.SpaceAround,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A transparent button that scrolls the shared pager back to today via
                    // scrollToToday.
                    TextButton(
                        onClick = {
                            scope.launch {
                                scrollToToday(
                                    viewModel,
                                    pagerState
                                )
                            }
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.Transparent,
                            contentColor = MaterialTheme.colorScheme.secondary
                        ),
                        content = {
                            Icon(
                                Icons.Default.Refresh,
                                "Filter Object images button."
                            )
                        }
                    )

                    MonthDisplay(viewModel, pagerState, setDate)
                }
            }
            // fillMaxHeight(1f) lets this column take all height left after the header.
            Column(modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(1f)) {
                DatePicker(viewModel, pagerState, setDate)
                DayList(viewModel)
            }
        }
        // Dismissing the dialog writes false back to the view model, which removes it on the next
        // recomposition.
        if (openFilterMenu) {
            BasicAlertDialog(
                onDismissRequest = { viewModel.setOpenFilterMenu(false) },
            ) {
                CalendarFilter(viewModel = viewModel)
            }
        }
    }
}
