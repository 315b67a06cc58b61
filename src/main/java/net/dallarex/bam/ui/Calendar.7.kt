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
    val calendarData = viewModel.calendarData.collectAsState().value
    val filterTeams = viewModel.calendarFilterTeams.collectAsState().value
    val tempFilters = remember { mutableStateListOf<String>() }
    // Runs once per entry into composition, so tempFilters starts as a copy of the applied teams,
    // and later changes to filterTeams do not reach it while the dialog is open.
    LaunchedEffect(Unit) { tempFilters.addAll(filterTeams) }
    val checkboxColors = CheckboxDefaults.colors(
        checkedColor = MaterialTheme.colorScheme.outline,
        uncheckedColor = MaterialTheme.colorScheme.onBackground,
        checkmarkColor = MaterialTheme.colorScheme.background
    )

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
                itemsIndexed(calendarData) { _, data ->
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        val modifier = Modifier
                            .size(18.dp)
                            .clip(CircleShape)
                            .background(Color(data.colorCode.colorStr))
                        // The fallback lambda draws a Spacer with the modifier above, which is an
                        // 18 dp circle filled with the entry's colour code.
                        NullableBitmapImage(bitmap = data.iconBitmap, modifier) {
                            Spacer(modifier = it)
                        }

                        Spacer(Modifier.width(10.dp))

                        // An entry without a name is shown with the "all sports" label.
                        Text(data.name ?: stringResource(R.string.all_sports), fontSize = dpToSp(16.dp))

                        // Takes all spare width so the checkbox sits at the row's end.
                        Spacer(Modifier.weight(1f))

                        Checkbox(
                            checked = data.isSelected,
                            onCheckedChange = { onChecked ->

                                if(onChecked) tempFilters.add(data.denomination)
                                else tempFilters.remove(data.denomination)

                                calendarData.apply {
                                    forEach {
                                        // Every row's isSelected is recomputed from tempFilters,
                                        // so the checkboxes always mirror the pending set rather
                                        // than the applied one.
                                        it.isSelected = tempFilters.contains(it.denomination)
                                    }
                                }
                            },
                            enabled = true,
                            colors = checkboxColors
                        )
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp, alignment = Alignment.End),
                verticalAlignment = Alignment.CenterVertically,
            ) {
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

@Composable
private fun GamesTableHeader(sport: String, modifier: Modifier = Modifier, fontSize: TextUnit) {

    val scoreTableTexts = listOf(R.string.points, R.string.score, R.string.set, R.string.total, R.string.points)

    Row(
        modifier
            .fillMaxWidth()
            .height(45.dp)
            .background(MaterialTheme.colorScheme.primary),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        // Football and futsal label the first column as a match; every other sport uses game.
        val colName = if(sport == SPORT_FOOTBALL || sport == SPORT_FUTSAL) R.string.match else R.string.game

        // With weight 5 here and weight 1 on each of the five columns, the name column gets 5 of
        // 10 parts, which is half the row.
        Text(stringResource(colName), modifier = Modifier.weight(5f), fontSize = fontSize, textAlign = TextAlign.Center)
        scoreTableTexts.forEach {
            TableColumn(stringResource(it), Modifier.weight(1f), fontSize, TextAlign.Center)
        }
    }
}

@Composable
private fun ScoreTableCells(sport: String, modifier: Modifier = Modifier, fontSize: TextUnit) {
    val map = listOf(R.string.points_table, R.string.classification, R.string.wins, R.string.loses, R.string.points)

    Row(
        modifier
            .fillMaxWidth()
            .height(45.dp)
            .background(MaterialTheme.colorScheme.primary),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {

        // Football and futsal rank teams; every other sport ranks players.
        val colName = if(sport == SPORT_FOOTBALL || sport == SPORT_FUTSAL) R.string.team else R.string.player

        Text(stringResource(colName), modifier = Modifier.weight(5f), fontSize = fontSize, textAlign = TextAlign.Center)
        map.forEach {
            TableColumn(stringResource(it), Modifier.weight(1f), fontSize, TextAlign.Center)
        }
    }
}

@Composable
private fun TableColumn(colName: String, modifier: Modifier = Modifier, fontSize: TextUnit, align: TextAlign = TextAlign.Start) {
    // A cut-corner shape with all corners at 0 percent is a plain rectangle. One line with
    // clipping cuts off long headers without an ellipsis.
    Text(
        colName, modifier = modifier.then(
            Modifier
                .border(0.5.dp, DividerDefaults.color, CutCornerShape(
                    topStartPercent = 0,
                    topEndPercent = 0,
                    bottomEndPercent = 0,
                    bottomStartPercent = 0
                ))
                .padding(4.dp)
        ), fontSize = fontSize, maxLines = 1, overflow = TextOverflow.Clip, textAlign = align)
}

/**
 * True when the list moves toward its start or stays still, because an unchanged offset satisfies
 * >=. For example, index 3 at offset 40 followed by index 3 at offset 20 gives true, and index 2
 * followed by index 5 gives false.
 */
@Composable
private fun ListState.IsScrollingUp(): Boolean {
    // Keyed on the receiver, so a new list state starts from its own position instead of a stale
    // baseline.
    var previousIndex by remember(this) { mutableStateOf(firstVisibleItemIndex) }
    var previousScrollOffset by remember(this) { mutableStateOf(firstVisibleItemScrollOffset) }
    return remember(this) {
        derivedStateOf {
            if (previousIndex != firstVisibleItemIndex) {
                previousIndex > firstVisibleItemIndex
            } else {
                previousScrollOffset >= firstVisibleItemScrollOffset
            }.also {
                // The baseline is updated on every evaluation, so each result compares against the
                // last read position, not the first one.
                previousIndex = firstVisibleItemIndex
                previousScrollOffset = firstVisibleItemScrollOffset
            }
        }
    }.value
}
