/*
 * Lists the events of the day picked in the calendar, and lets the caller send an event to the
 * device calendar app. DayList reads two flows from MainViewModel: a map of events keyed by day of
 * year, and the selected date. It recomposes when either changes. It then shows either an
 * empty-day message or a rounded lazy list whose rows come from dayListItem. Tapping a row passes
 * its event to the view model's setEditEvent. addEvent builds a calendar insert intent and starts
 * it through a launcher that the caller registers.
 */
package net.dallarex.bam.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import net.dallarex.bam.data.constants.models.localModels.EventRestructured
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import net.dallarex.bam.R
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@Composable
fun DayList(viewModel: MainViewModel) {
    // collectAsState subscribes to the flow, so a new events map or a new selection redraws the
    // list.
    val allEvents by viewModel.allEvents.collectAsState()
    val currentDate: OffsetDateTime by viewModel.calendarSelection.collectAsState()

    // The lookup uses only dayOfYear (1 to 366), so the year of currentDate plays no part. A day
    // with no entry gives null, which the empty branch below handles.
    val events = allEvents[currentDate.dayOfYear]

    Column(
        modifier = Modifier
            .padding(8.dp)
        ,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This pattern prints the full weekday, the short month and the day number, for example
        // "Tuesday, Feb, 3" in an English locale.
        Text(
            text = currentDate.format(DateTimeFormatter.ofPattern("EEEE, MMM, d")),
            color = MaterialTheme.colorScheme.outline
        )
        // A missing map entry (null) and an empty list both show the message.
        if (events.isNullOrEmpty()) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(id = R.string.no_events),
                    modifier = Modifier
                        .padding(2.dp),
                    color = Color.Gray,
                    fontSize = 24.dp.dpToSp(),
                    fontWeight = FontWeight.Bold
                )
            }
        } else {
            // The list state is remembered, so the scroll position survives recomposition while
            // this branch stays shown.
            val lazyListState = rememberLazyListState()

            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = MaterialTheme.colorScheme.background,
                        shape = RoundedCornerShape(12.dp)
                    )
                    .clip(RoundedCornerShape(12.dp)),
                state = lazyListState
            ) {
                // Each row gets the whole list plus its index instead of the item, and dayListItem
                // indexes back into the list.
                itemsIndexed(events) { index, _ ->
                    dayListItem(events, viewModel, index)
                }
            }


        }
    }
}

// Opens the system calendar's insert screen prefilled with the given event.
fun addEvent(
    context: Context,
    title: String,
    description: String,
    location: String? = null,
    begin: Long,
    end: Long,
    allDay: Boolean,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
){
    // ACTION_INSERT on Events.CONTENT_URI asks a calendar app to open a new-event editor. Begin
    // and end are epoch milliseconds, as those extras expect. The description starts with an HTML
    // link labelled with the open_bam string, then a newline, then the caller's text.
    val intent = Intent(Intent.ACTION_INSERT)
        .setData(CalendarContract.Events.CONTENT_URI)
        .putExtra(CalendarContract.Events.TITLE, title)
        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay)
        .putExtra(CalendarContract.Events.DESCRIPTION, "<a href=\"https://app.calendar-site.example/app/calendar\" class=\"menu-link\" target=\"_blank\">"+ context.resources.getString(
            R.string.open_bam) +"</a> \n $description")
    // With no app able to handle the insert, launch throws. The error is logged and the user is
    // shown a short message.
    try {
        // Whatever the calendar app returns goes to the callback given when the launcher was
        // registered.
        launcher.launch(intent)
    } catch (e: Exception) {
        LogUtils.debug("ahhhh", e.toString())
        Toast.makeText(context, "No calendar app available to add this event", Toast.LENGTH_LONG).show()
    }

}

/**
 * One event of the selected day: its team colour, title and times; a tap opens it in the event dialog
 * (edit, delete, add to the device calendar).
 */
@Composable
private fun dayListItem(events: List<EventRestructured>, viewModel: MainViewModel, index: Int) {
    val item = events[index]
    // A row whose event is null emits nothing, so it takes no space in the list.
    val event = item.event ?: return
    // "h:mma" formats 14:30 as "2:30PM".
    val time = DateTimeFormatter.ofPattern("h:mma")
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { viewModel.setEditEvent(listOf(event)) }
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(12.dp)
                .background(item.color?.let { Color(android.graphics.Color.parseColor(it)) } ?: MaterialTheme.colorScheme.primary, CircleShape)
        )
        Spacer(modifier = Modifier.size(12.dp))
        // weight(1f) gives the text column all the row width left after the dot and the spacer.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = event.title, color = MaterialTheme.colorScheme.onBackground)
            Text(
                text = if (item.allDay == true) stringResource(R.string.all_day)
                else runCatching {
                    // start and end are parsed as ISO offset timestamps. A start at 14:30 and an
                    // end at 16:00 show "2:30PM - 4:00PM". runCatching catches any parse failure,
                    // and the line is then left blank.
                    OffsetDateTime.parse(event.start).format(time) + " - " + OffsetDateTime.parse(event.end).format(time)
                }.getOrDefault(""),
                color = MaterialTheme.colorScheme.outline
            )
        }
    }
}
