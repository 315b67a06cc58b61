/*
 * Provides two Compose dialog bodies and some time and color helpers for calendar events.
 * DialExample shows a TimePicker bound to state the caller owns, and only reports confirm or
 * dismiss, so the caller reads the chosen time from that state. SelectTeamDialog lists the
 * editable calendars from the view model's calendar data. It stores the tapped one as the event
 * team and closes itself by clearing the shared open flag. The remaining functions turn clock
 * times into minutes after midnight and build a palette of colors for each weekday.
 */
package net.dallarex.bam.ui

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.viewModels.MainViewModel
import java.time.DayOfWeek
import java.time.LocalTime

/**
 * Both buttons only run their callbacks, and the picked hour and minute stay in timePickerState,
 * which the caller must read when confirm is pressed.
 */
@Composable
fun DialExample(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    timePickerState: TimePickerState
) {
    Column(
        modifier = Modifier
            .background(MaterialTheme.colorScheme.background, shape = RoundedCornerShape(12.dp))
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TimePicker(
            state = timePickerState,
            colors = TimePickerDefaults.colors(
                selectorColor = MaterialTheme.colorScheme.secondary
            )
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Equal weights split the row width evenly between the two buttons.
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.weight(.8f),
            ) {
                Text(text = "Dismiss")
            }
            TextButton(
                onClick = onConfirm,
                modifier = Modifier.weight(.8f),
            ) {
                Text(text = "Confirm")
            }
        }
    }
}

/**
 * Tapping an entry makes it the sole event team and sets the caller's openTeamDialog flag to
 * false, so the caller decides when the dialog shows again.
 */
@Composable
fun SelectTeamDialog(
    viewModel: MainViewModel,
    openTeamDialog: MutableState<Boolean>
) {
    val calendarList by viewModel.calendarData.collectAsState()
    // Null calendar data gives an empty list, and calendars whose can_edit is false or null are
    // left out.
    val teamList = calendarList.orEmpty().filter { it.can_edit == true }

    val lazyListState: LazyListState = rememberLazyListState()
    LazyColumn(
        modifier = Modifier.background(MaterialTheme.colorScheme.background, shape = RoundedCornerShape(12.dp)).padding(8.dp),
        state = lazyListState
    ) {
        itemsIndexed(teamList) { _, item ->
            TextButton(
                onClick = {
                    viewModel.setEventTeam(listOf(item))
                    println("USER: ${item.id}")
                    openTeamDialog.value = false
                },
                shape = RectangleShape,
            ) {
                // A missing name is shown as empty text, so the row stays in the list and can
                // still be tapped.
                Text(
                    item.name ?: "",
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.Start,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Returns minutes since midnight, so 13:30 gives 13*60+30 = 810f.
 */
fun timeToFloat(time: LocalTime): Float {
    return (time.hour * 60 + time.minute).toFloat()
}

/**
 * Turns a 12-hour reading into minutes since midnight as a string. Hour 12 wraps to 0 first, so 12
 * AM gives "0", 12 PM gives "720" and 3 PM gives "900".
 */
fun handToTime(hour: Int, minute: Int, isPM: Boolean): String {
    val hour = hour % 12 + if (isPM) 12 else 0

    return ((hour * 60) + minute).toString()
}

/**
 * Builds seven lists, Monday through Sunday, and each list holds five opaque ARGB colors that get
 * darker along the list. java.time needs API 26.
 */
@RequiresApi(Build.VERSION_CODES.O)
fun in_color(calData: List<CalendarData>): List<List<Long>> {
    val weekColors = mutableListOf<List<Long>>()

    val minBaseColor = 0xffE9F2FF
    val maxBaseColor = 0xff0A57C7

    // The shift and the mask pull each 8-bit channel out of the 0xAARRGGBB long.
    val minR = (minBaseColor shr 16) and 0xff
    val minG = (minBaseColor shr 8) and 0xff
    val minB = (minBaseColor shr 0) and 0xff

    val maxR = (maxBaseColor shr 16) and 0xff
    val maxG = (maxBaseColor shr 8) and 0xff
    val maxB = (maxBaseColor shr 0) and 0xff

    // Fractions of the color scale to use for each color
    val fractions = arrayOf(
        0.2f, 0.4f, 0.6f, 0.8f, 1.0f
    )

    for (day in DayOfWeek.values()) {
        val dayColors = mutableListOf<Long>()
        // Calculate the base color for the current day of the week
        val basefrac = (day.value - DayOfWeek.MONDAY.value).toFloat() / 6f
        val sh = 255L

        // Interpolate between the two base colors
        val r = (minR + basefrac * (maxR - minR)).toLong()
        val g = (minG + basefrac * (maxG - minG)).toLong()
        val b = (minB + basefrac * (maxB - minB)).toLong()

        println("MIN: $minR $minG $minB $sh")
        println("MAX: $maxR $maxG $maxB $sh")

        for (fraction in fractions) {
            // Interpolate between the base color and black
            val newR = (r + fraction * (0 - r)).toLong()
            val newG = (g + fraction * (0 - g)).toLong()
            val newB = (b + fraction * (0 - b)).toLong()

            // Alpha is fixed at 255, so every color is fully opaque.
            val newColor = (sh shl 24) or (newR shl 16) or (newG shl 8) or newB
            println("COL: $basefrac ${newColor.toUInt().toString(16).padStart(8, '0')}")

            dayColors.add(newColor)
        }

        weekColors.add(dayColors)
    }

    return weekColors
}
