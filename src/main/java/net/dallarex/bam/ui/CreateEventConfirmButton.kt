/*
 * Confirms the event date picker dialog. It closes the dialog and copies the picked year, month
 * and day onto the event's start or end date in the view model. dayStart picks which picker state
 * is read and which setter is called. The existing time of day and offset are kept.
 */
package net.dallarex.bam.ui

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import net.dallarex.bam.viewModels.MainViewModel

@Composable
inline fun CreateEventConfirmButton(
    datePickerState: DatePickerState,
    viewModel: MainViewModel,
    eventStartDate: OffsetDateTime,
    datePickerEndState: DatePickerState,
    eventEndDate: OffsetDateTime,
    openDatePickerDialog: MutableState<Boolean>,
    dayStart: MutableState<Boolean>
) {
    TextButton(onClick = {
        openDatePickerDialog.value = false
        // The picker reports UTC millis; only its date is taken over, the time stays.
        if (dayStart.value) {
            // With no selected date, the dialog still closes but nothing is stored.
            datePickerState.selectedDateMillis?.let { date ->
                val offsetDate = eventStartDate.withYear(
                    OffsetDateTime.ofInstant(
                    Instant.ofEpochMilli(date), ZoneId.of("UTC")
                ).year).withMonth(
                    OffsetDateTime.ofInstant(
                        Instant.ofEpochMilli(date), ZoneId.of("UTC")
                    ).monthValue).withDayOfMonth(
                    OffsetDateTime.ofInstant(
                        Instant.ofEpochMilli(date), ZoneId.of("UTC")
                    ).dayOfMonth
                )
                // withYear and withMonth may clamp the day, for example 31 to 30 in a shorter
                // month. The last withDayOfMonth then sets the picked day, which always fits the
                // picked year and month. So a start at 09:30 +02:00 keeps 09:30 +02:00 on the
                // picked day.
                viewModel.setEventStartDate(offsetDate)
            }
        } else {
            // Mirrors the start branch using the end picker and the end date.
            datePickerEndState.selectedDateMillis?.let { date ->
                val offsetDate = eventEndDate.withYear(
                    OffsetDateTime.ofInstant(
                    Instant.ofEpochMilli(date), ZoneId.of("UTC")
                ).year).withMonth(
                    OffsetDateTime.ofInstant(
                        Instant.ofEpochMilli(date), ZoneId.of("UTC")
                    ).monthValue).withDayOfMonth(
                    OffsetDateTime.ofInstant(
                        Instant.ofEpochMilli(date), ZoneId.of("UTC")
                    ).dayOfMonth
                )
                viewModel.setEventEndDate(offsetDate)
            }
        }
    }) {
        Text("Ok")
    }
}
