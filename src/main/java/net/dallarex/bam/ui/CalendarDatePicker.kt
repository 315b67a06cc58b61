/*
 * Draws a month picker: a row of localized weekday abbreviations above a horizontal pager whose
 * twelve pages each pass one month's date to Days. The month list is rebuilt on every composition
 * from a date captured at first composition, so page 6 always holds that date's month.
 * launchPagerReset scrolls to page 6 for that reason. The caller owns the PagerState, so the reset
 * only moves this pager when both are given the same instance.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import java.text.DateFormatSymbols
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.viewModels.MainViewModel

// Launches a coroutine that moves the pager back to the current month.
@OptIn(ExperimentalPagerApi::class)
private fun launchPagerReset(scope: CoroutineScope, model: MainViewModel, state: PagerState) {
    scope.launch {
        // Page 6 is the index where DatePicker places the unshifted current date.
        state.animateScrollToPage(6)
    }
}

// Weekday header followed by a pager of twelve months centred on the current one.
@OptIn(ExperimentalPagerApi::class)
@Composable
fun DatePicker(viewModel: MainViewModel, pagerState: PagerState, setDate: MutableState<Boolean>) {

    // Because this is remembered, the date is captured once and does not advance while the picker
    // stays composed.
    val currentDate = remember {
        mutableStateOf(
            ZonedDateTime.now()
        )
    }
    val calendarData = viewModel.calendarData.collectAsState().value
    val currentMonth = viewModel.currentMonth.collectAsState().value
    // This is a plain list held across recompositions, so changing it does not itself cause
    // recomposition.
    val months = remember { mutableListOf<ZonedDateTime>() }

    // The list is cleared first so that each recomposition refills it with twelve entries instead
    // of appending more.
    months.clear()
    for (i in 0 until 12) {
        // Indices 0..5 step back 6..1 months, index 6 is the current date, and 7..11 step forward
        // 1..5. For example, i = 0 gives six months ago and i = 11 gives five months ahead.
        if (i < 6) {
            val time = currentDate.value.minusMonths((6 - i).toLong())
            months.add(time)
        } else if (i > 6) {
            val time = currentDate.value.plusMonths((i - 6).toLong())
            months.add(time)
        } else {
            months.add(currentDate.value)
        }
    }


    // DateFormatSymbols.weekdays is indexed by Calendar constants, where 1 is Sunday and 7 is
    // Saturday, so the header starts on Sunday with the default locale's names.
    val daysOfWeek =
        listOf(
            DateFormatSymbols.getInstance().weekdays[1],
            DateFormatSymbols.getInstance().weekdays[2],
            DateFormatSymbols.getInstance().weekdays[3],
            DateFormatSymbols.getInstance().weekdays[4],
            DateFormatSymbols.getInstance().weekdays[5],
            DateFormatSymbols.getInstance().weekdays[6],
            DateFormatSymbols.getInstance().weekdays[7],
        )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(35.dp)
            .padding(0.dp)
            .background(MaterialTheme.colorScheme.onSecondary),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each name gets weight 1f, which gives seven equal-width columns.
        daysOfWeek.forEach { dayName ->
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // Only the first three characters of the localized name are shown.
                Text(
                    text = dayName.substring(0, 3),
                    color = MaterialTheme.colorScheme.secondary,
                    fontSize = dpToSp(dp = 14.5.dp),
                    textAlign = TextAlign.Center

                )
            }
        }
    }

    // The count must equal the size of months, because each page reads months[index] directly.
    HorizontalPager(
        count = 12,
        modifier = Modifier,
        state = pagerState,
    ) { index ->

        Days(viewModel, months[index], index, pagerState, setDate)

    }
}
