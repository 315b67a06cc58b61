/*
 * Draws the body of a calendar event dialog that views an existing event and also creates new
 * events or edits existing ones. Every piece of dialog state arrives through the constructor as a
 * MutableState owned by the caller. The content lambda reads and writes those states, and invoke()
 * exposes it as a composable. The header buttons use these states to decide whether to warn about
 * unsaved changes, switch from viewing to editing, reject a bad date range, or send a create or
 * edit request to MainViewModel. Of the editEvent and teamId lists, only the first element is ever
 * used, and an empty editEvent means a new event is being created.
 */
package net.dallarex.bam.ui

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.data.constants.models.apiModels.calendar.Event
import net.dallarex.bam.data.constants.models.localModels.calendarBody.CreateCalendarBody
import net.dallarex.bam.ui.components.CustomOutlinedButton
import net.dallarex.bam.ui.components.utility.dpToSp
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

/**
 * Holds no logic of its own beyond the content lambda: every flag it sets (lose-content warning,
 * end-date error, picker and team dialogs, delete warning) is only raised here and acted on by
 * whoever owns the states. The dates themselves are plain constructor values, so changing them
 * means building a new instance with new arguments.
 */
internal class CalendarKtCreateEventDialog3_2(
	private val editMode: MutableState<Boolean>,
	private val eventStartDate: OffsetDateTime,
	private val context: Context,
	private val eventEndDate: OffsetDateTime,
	private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
	private val editEvent: List<Event>,
	private val teamId: List<CalendarData>,
	private val viewModel: MainViewModel,
	private val title: MutableState<String>,
	private val details: MutableState<String>,
	private val initialStart: MutableState<OffsetDateTime>,
	private val initialEnd: MutableState<OffsetDateTime>,
	private val initialAllDay: MutableState<Boolean>,
	private val allDay: MutableState<Boolean>,
	private val showLoseContentDialog: MutableState<Boolean>,
	private val showEndDateError: MutableState<Boolean>,
	private val localFocusManager: FocusManager,
	private val interactionSource: MutableInteractionSource,
	private val dayStart: MutableState<Boolean>,
	private val openDatePickerDialog: MutableState<Boolean>,
	private val openTimePickerDialog: MutableState<Boolean>,
	private val openTeamDialog: MutableState<Boolean>,
	private val showDeleteWarning: MutableState<Boolean>,
) {

	/**
	 * Kept as a field so invoke() can run it; because it reads MutableState values, a change to
	 * any of them by the caller or by this UI recomposes the affected parts.
	 */
	private val content: @Composable () -> Unit = {
            Column(
                verticalArrangement = Arrangement.Top,
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.secondaryContainer)
                    .padding(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Header row with close on the left, the dialog caption in the middle and the
                // Edit/Save action on the right.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The warning only appears in edit mode; in view mode the dialog always closes
                    // at once. For an existing event, a null stored details value is compared as
                    // an empty string. So if the stored title is "Practice" with null details, the
                    // title is still "Practice" and details is "", those two fields count as
                    // unchanged, and only the start, end or all-day checks can trigger the
                    // warning.
                    IconButton(
                        onClick = {
                            // Ask before discarding unsaved changes
                            if (editMode.value && editEvent.isNotEmpty() && ((((title.value != editEvent.get(0).title || details.value != (if (editEvent.get(0).details == null) "" else editEvent.get(0).details)) || initialStart.value != eventStartDate) || initialEnd.value != eventEndDate) || initialAllDay.value != allDay.value)) {
                                // This only raises the flag for the confirmation dialog; the
                                // create-event dialog stays open until something else closes it.
                                showLoseContentDialog.value = true
                            } else if (editMode.value && editEvent.isEmpty() && (title.value.length > 0 || details.value.length > 0)) {
                                showLoseContentDialog.value = true
                            } else {
                                // Nothing counts as changed, so the view model is told to close
                                // the dialog directly.
                                viewModel.setOpenCreateEventDialog(false)
                            }
                        }
                    ) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                    Text(
                        text = stringResource(net.dallarex.bam.R.string.event),
                        fontSize = dpToSp(22.dp)
                    )
                    // The branches run in order. The first tap on an existing event in view mode
                    // only switches to edit mode and saves nothing. Only after that does the range
                    // check apply: isAfter is strict, so a start of 10:00 with an end of 10:00
                    // sets the error flag. The button is enabled only when the title is non-empty,
                    // a team exists and its can_edit equals true, with null counting as false.
                    // That guard is what makes teamId.get(0) reachable only when the list has an
                    // element.
                    TextButton(
                        onClick = {
                            if (editEvent.isNotEmpty() && !editMode.value) {
                                editMode.value = true
                            } else if (!eventEndDate.isAfter(eventStartDate)) {
                                showEndDateError.value = true
                            } else if (editEvent.isEmpty()) {
                                // An all-day event sends the two date-only positions and leaves
                                // the date-time positions null; a timed event does the reverse,
                                // sending the full offset date-time strings. The all-day end is
                                // pushed one day past the shown end date, so an event that starts
                                // and ends on the same day D is sent with end D+1.
                                viewModel.createCalendarEvent(
                                    CreateCalendarBody(
                                        "event",
                                        title.value,
                                        details.value,
                                        teamId.get(0).id,
                                        if (allDay.value) eventStartDate.toLocalDate().toString() else null,
                                        if (allDay.value) null else eventStartDate.toString(),
                                        if (allDay.value) eventEndDate.plusDays(1L).toLocalDate().toString() else null,
                                        if (allDay.value) null else eventEndDate.toString()
                                    )
                                )
                            } else {
                                // Sends the same body shape as a create, but targets the first
                                // entry of editEvent by its id.
                                viewModel.editCalendarEvent(
                                    editEvent.get(0).id,
                                    CreateCalendarBody(
                                        "event",
                                        title.value,
                                        details.value,
                                        teamId.get(0).id,
                                        if (allDay.value) eventStartDate.toLocalDate().toString() else null,
                                        if (allDay.value) null else eventStartDate.toString(),
                                        if (allDay.value) eventEndDate.plusDays(1L).toLocalDate().toString() else null,
                                        if (allDay.value) null else eventEndDate.toString()
                                    )
                                )
                            }
                        },
                        enabled = title.value.length > 0 && teamId.isNotEmpty() && teamId.get(0).can_edit == true,
                        colors = ButtonDefaults.textButtonColors(
                            containerColor = colorResource(if (isSystemInDarkTheme()) net.dallarex.bam.R.color.darqouise else net.dallarex.bam.R.color.tourqouise),
                            contentColor = Color.DarkGray
                        )
                    ) {
                        // The label reads Edit only while an existing event is being viewed; a new
                        // event, or one already in edit mode, shows Save.
                        Text(
                            text = if (editEvent.isNotEmpty() && !editMode.value) stringResource(net.dallarex.bam.R.string.edit) else stringResource(net.dallarex.bam.R.string.save)
                        )
                    }
                }
                Spacer(modifier = Modifier.size(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Editable only in edit mode, single line, and the Done key clears focus
                    // instead of moving to the next field. This field and the details field share
                    // one interactionSource, so both report their interactions to the same source.
                    TextField(
                        value = title.value,
                        onValueChange = { title.value = it },
                        modifier = Modifier.fillMaxWidth(1f),
                        enabled = editMode.value,
                        readOnly = false,
                        textStyle = LocalTextStyle.current.copy(fontSize = dpToSp(18.dp)),
                        label = { Text(stringResource(net.dallarex.bam.R.string.title)) },
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = {
                            localFocusManager.clearFocus()
                        }),
                        singleLine = true,
                        interactionSource = interactionSource,
                        colors = OutlinedTextFieldDefaults.colors(
                            disabledTextColor = MaterialTheme.colorScheme.onBackground,
                            focusedBorderColor = Color.Gray,
                            unfocusedBorderColor = Color.Gray,
                            focusedLabelColor = Color.Gray,
                            unfocusedLabelColor = Color.Gray
                        )
                    )
                }
                Spacer(modifier = Modifier.size(8.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // Both enabled and readOnly follow editMode, and the field wraps up to 8 lines
                    // inside a vertical scroll. Its keyboard action is Default rather than Done,
                    // so the onDone handler here may never be used.
                    TextField(
                        value = details.value,
                        onValueChange = { details.value = it },
                        modifier = Modifier.fillMaxWidth(1f).verticalScroll(rememberScrollState()),
                        enabled = editMode.value,
                        readOnly = !editMode.value,
                        label = { Text(stringResource(net.dallarex.bam.R.string.details)) },
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            keyboardType = KeyboardType.Text,
                            imeAction = ImeAction.Default
                        ),
                        keyboardActions = KeyboardActions(onDone = {
                            localFocusManager.clearFocus()
                        }),
                        singleLine = false,
                        maxLines = 8,
                        interactionSource = interactionSource,
                        colors = OutlinedTextFieldDefaults.colors(
                            disabledTextColor = MaterialTheme.colorScheme.onBackground,
                            focusedBorderColor = Color.Gray,
                            unfocusedBorderColor = Color.Gray,
                            focusedLabelColor = Color.Gray,
                            unfocusedLabelColor = Color.Gray
                        )
                    )
                }
                Spacer(modifier = Modifier.size(8.dp))
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        Icon(Icons.Default.AccessTime, null, Modifier.size(24.dp))
                        Text(text = stringResource(net.dallarex.bam.R.string.all_day))
                    }
                    // The handler ignores the value Compose passes in and negates the current
                    // state, which gives the same result for a single tap. Turning all-day on
                    // hides both time texts below, and it changes which date fields the save
                    // request fills.
                    Switch(
                        checked = allDay.value,
                        onCheckedChange = { allDay.value = !allDay.value },
                        enabled = editMode.value,
                        colors = SwitchDefaults.colors(
                            checkedTrackColor = colorResource(if (isSystemInDarkTheme()) net.dallarex.bam.R.color.darqouise else net.dallarex.bam.R.color.tourqouise)
                        )
                    )
                }
                Spacer(modifier = Modifier.size(16.dp))
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 32.dp)
                ) {
                    // Shown in the device's default zone, not the stored offset. A start of 23:30
                    // at offset +00:00 on a device at UTC+2 therefore shows the next day and 01:30
                    // AM. Tapping marks this as the start by setting dayStart to true, then
                    // toggles the date picker flag, so a second tap flips it back.
                    Text(
                        text = eventStartDate.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MMM dd, yyyy")),
                        modifier = Modifier.clickable(
                            enabled = editMode.value,
                            onClick = {
                                dayStart.value = true
                                openDatePickerDialog.value = !openDatePickerDialog.value
                            }
                        )
                    )
                    // The start time is hidden for all-day events; only the date can then be
                    // tapped.
                    if (!allDay.value) {
                        // Uses a 12-hour clock with an AM/PM marker, in the same device zone as
                        // the date, and tapping toggles the time picker flag in place of the date
                        // picker flag.
                        Text(
                            text = eventStartDate.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("hh:mm a")),
                            modifier = Modifier.clickable(
                                enabled = editMode.value,
                                onClick = {
                                    dayStart.value = true
                                    openTimePickerDialog.value = !openTimePickerDialog.value
                                }
                            )
                        )
                    }
                }
                Spacer(modifier = Modifier.size(16.dp))
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 32.dp)
                ) {
                    // Mirrors the start row, but sets dayStart to false first, so the shared
                    // picker flags know the end date is the one being changed.
                    Text(
                        text = eventEndDate.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("MMM dd, yyyy")),
                        modifier = Modifier.clickable(
                            enabled = editMode.value,
                            onClick = {
                                dayStart.value = false
                                openDatePickerDialog.value = !openDatePickerDialog.value
                            }
                        )
                    )
                    // The end time is hidden for all-day events, matching the start row.
                    if (!allDay.value) {
                        // Same 12-hour format in the device zone, with dayStart set to false
                        // before the time picker flag is toggled.
                        Text(
                            text = eventEndDate.atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("hh:mm a")),
                            modifier = Modifier.clickable(
                                enabled = editMode.value,
                                onClick = {
                                    dayStart.value = false
                                    openTimePickerDialog.value = !openTimePickerDialog.value
                                }
                            )
                        )
                    }
                }
                Spacer(modifier = Modifier.size(16.dp))
                // Team row: a label on the left and, on the right, a button that shows the
                // currently chosen team.
                Row(
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        Icon(painterResource(net.dallarex.bam.R.drawable.users), null, Modifier.size(24.dp))
                        Text(text = stringResource(net.dallarex.bam.R.string.team))
                    }
                    // Only raises the team dialog flag and is disabled outside edit mode. The
                    // label falls back to an empty string when teamId is empty, which is also when
                    // the Save button above stays disabled.
                    TextButton(
                        onClick = { openTeamDialog.value = true },
                        enabled = editMode.value,
                        colors = ButtonDefaults.textButtonColors(
                            disabledContentColor = MaterialTheme.colorScheme.onBackground
                        ),
                        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)
                    ) {
                        Text(text = teamId.firstOrNull()?.name ?: "")
                    }
                }
                HorizontalDivider(Modifier.padding(top = 4.dp, bottom = 4.dp))
                // Shown only in view mode. Start and end are converted to epoch milliseconds of
                // their instants, so the zone used for display above plays no part. The fourth
                // argument is passed as null, and launcher is handed on for the activity result.
                if (!editMode.value) {
                    // Hands the event over to the device calendar app
                    CustomOutlinedButton(
                        vector = ImageVector.vectorResource(net.dallarex.bam.R.drawable.google__g__logo),
                        text = stringResource(net.dallarex.bam.R.string.calendar) + " +",
                        onClick = {
                            LogUtils.debug("whyTheHell", eventStartDate.toString())
                            addEvent(
                                context,
                                title.value,
                                details.value,
                                null,
                                eventStartDate.toInstant().toEpochMilli(),
                                eventEndDate.toInstant().toEpochMilli(),
                                allDay.value,
                                launcher
                            )
                        },
                        color = MaterialTheme.colorScheme.secondary,
                        textColor = Color.White,
                        active = true
                    )
                }
                // Delete shows only for an existing event whose first team has can_edit equal to
                // true, the same permission test as the Save button. The tap only raises
                // showDeleteWarning; nothing is removed here.
                if (editEvent.isNotEmpty() && teamId.isNotEmpty() && teamId.get(0).can_edit == true) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Center
                    ) {
                        TextButton(onClick = { showDeleteWarning.value = true }) {
                            Text(text = stringResource(net.dallarex.bam.R.string.delete))
                        }
                    }
                }
            }
	}

	/**
	 * Lets an instance be called like a composable function, which runs the stored content lambda
	 * in the caller's composition.
	 */
	@Composable
	operator fun invoke() = content()
}
