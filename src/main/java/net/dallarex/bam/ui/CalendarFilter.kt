/*
 * Shows a filter dialog where the user picks which calendar teams to show. Calendar data and the
 * applied filter teams come from the view model's state flows. Edits go into the local list
 * tempFilters, which is seeded from the applied teams. Each row receives tempFilters and the
 * shared checkbox colors. Clear all empties only this local copy, and the view model sees the
 * choice only through setCalendarFilterTeams when Apply is pressed. Cancel and Apply both close
 * the menu through setOpenFilterMenu(false).
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CutCornerShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import net.dallarex.bam.R
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun CalendarFilter(viewModel: MainViewModel) {
    // When calendar data is null, orEmpty gives an empty list, so the list below has zero rows
    // instead of failing.
    val calendarData = viewModel.calendarData.collectAsState().value.orEmpty()
    // The applied teams are read here only to seed tempFilters; the dialog never writes to them
    // directly.
    val filterTeams = viewModel.calendarFilterTeams.collectAsState().value
    // Because the list is remembered, checkbox edits survive recomposition. Being a snapshot state
    // list, any add, remove or clear recomposes the rows that read it.
    val tempFilters = remember { mutableStateListOf<String>() }
    // Runs once per entry into composition, so tempFilters starts as a copy of the applied teams,
    // and later changes to filterTeams do not reach it while the dialog is open.
    LaunchedEffect(Unit) { tempFilters.addAll(filterTeams) }
    // The colors are built once per composition and shared by every row, so all checkboxes follow
    // the same theme roles.
    val checkboxColors = CheckboxDefaults.colors(
        checkedColor = MaterialTheme.colorScheme.outline,
        uncheckedColor = MaterialTheme.colorScheme.onBackground,
        checkmarkColor = MaterialTheme.colorScheme.background
    )

    // The dialog grows with its content between 200 and 500 dp tall.
    Surface(
        modifier = Modifier
            .heightIn(200.dp, 500.dp)
            .background(MaterialTheme.colorScheme.errorContainer, RoundedCornerShape(12.dp)),
        shape = RoundedCornerShape(12.dp),
    ) {
        Column(modifier = Modifier.padding(8.dp), ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(stringResource(R.string.filter), fontSize = dpToSp(20.dp))
                // Clearing touches only the pending copy. The applied filter keeps its old teams
                // unless Apply is pressed afterwards.
                TextButton(
                    onClick = { tempFilters.clear() },
                    content = { Text(stringResource(R.string.clear_all), fontSize = dpToSp(16.dp)) }
                )
            }
            val listState = rememberLazyListState()
            // The 350 dp cap stays below the surface's 500 dp cap, which leaves room for the title
            // row and the buttons.
            LazyColumn(
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.background)
                    .clip(RoundedCornerShape(12.dp))
                    .heightIn(200.dp, 350.dp),
                state = listState,
            ) {
                // There is one row per calendar. The key lambda reads each calendar's id, so row
                // identity follows the calendar rather than its position when the list changes.
                items(
                    count = calendarData.size,
                    key = CalendarFilterKey({ _, calendar -> calendar.id }, calendarData),
                    contentType = CalendarFilterContentType(calendarData)
                ) { i ->
                    CalendarFilterItem(i, calendarData, calendarData, tempFilters, checkboxColors)
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, alignment = Alignment.End),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Cancel only closes the menu, and the pending selection in tempFilters is never
                // handed to the view model.
                TextButton(
                    onClick = { viewModel.setOpenFilterMenu(false) },
                    content = { Text(stringResource(R.string.cancel), fontSize = dpToSp(16.dp)) }
                )
                // Only this button passes tempFilters to the view model; Cancel and dismissal
                // leave the applied filter teams untouched.
                TextButton(
                    onClick = {
                        viewModel.setCalendarFilterTeams(tempFilters)
                        viewModel.setOpenFilterMenu(false)
                    },
                    content = { Text(stringResource(R.string.apply), fontSize = dpToSp(16.dp)) }
                )
            }
        }
    }
}
