/*
 * Shows a full-screen sheet for creating a calendar event, or for editing the first event in the
 * view model's editEvent list, with pop-up dialogs for dates, times, team choice, deletion and
 * unsaved changes. On first composition a LaunchedEffect seeds the view model's start, end and
 * team, either from the edited event or from the current calendar selection. The view model then
 * holds the chosen start and end, and every picker writes its result back through
 * setEventStartDate or setEventEndDate. The local flags are created as MutableState objects and
 * passed whole to CalendarKtCreateEventDialog3_2, so that content reads and sets the same flags
 * that decide which dialog is drawn below.
 */
package net.dallarex.bam.ui

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Calendar
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog as ModelDialog
import net.dallarex.bam.utility.LogUtils
import net.dallarex.bam.viewModels.MainViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateEventDialog(viewModel: MainViewModel)
{
    var titleText by remember { mutableStateOf("") }
    // Each flag below is kept as both a State object, which is handed to the sheet content, and a
    // delegated var for use in this function. Both point at the same value, so a write from either
    // side shows up here on the next recomposition.
    val openConfirmDeleteDialogState = remember { mutableStateOf(false) }
    var openConfirmDeleteDialog by openConfirmDeleteDialogState
    val newEventState = remember { mutableStateOf(false) }
    var newEvent by newEventState
    val openDatePickerDialogState = remember { mutableStateOf(false) }
    var openDatePickerDialog by openDatePickerDialogState
    val openTimePickerDialogState = remember { mutableStateOf(false) }
    var openTimePickerDialog by openTimePickerDialogState
    // This is the day selected in the calendar. It supplies the default start and end of a new
    // event and the initial day of both date pickers.
    var updatedSelectDate = viewModel.calendarSelection.collectAsState().value
    // If the calendar data is still null, this is an empty list, and no default team is chosen for
    // a new event.
    val calendars = viewModel.calendarData.collectAsState().value.orEmpty()
    val calendarStartSelection = viewModel.eventStartDate.collectAsState().value
    val calendarEndSelection = viewModel.eventEndDate.collectAsState().value
    val interactionSource = remember { MutableInteractionSource() }
    val focusManager = LocalFocusManager.current
    val titleState = remember { mutableStateOf("") }
    var title by titleState
    val detailsState = remember { mutableStateOf("") }
    var details by detailsState
    val allDaySelectedState = remember { mutableStateOf(false) }
    var allDaySelected by allDaySelectedState
    val isStartDateState = remember {
        mutableStateOf(false)
    }
    var isStartDate by isStartDateState
    var openDialog by remember { mutableStateOf(false) }
    val addTeamModalState = remember{
        mutableStateOf(false)
    }
    var addTeamModal by addTeamModalState
    val eventTeam = viewModel.eventTeam.collectAsState().value
    val eventToEdit = viewModel.editEvent.collectAsState().value
    val openLoseContentDialogState = remember {
        mutableStateOf(false)
    }
    var openLoseContentDialog by openLoseContentDialogState
    // These three initial values are overwritten when an existing event is edited. The back
    // handler compares them with the current selection to detect unsaved edits.
    val initialEventStartState = remember { mutableStateOf(OffsetDateTime.now()) }
    var initialEventStart by initialEventStartState
    val initialEventEndState = remember { mutableStateOf(OffsetDateTime.now().plusHours(1)) }
    var initialEventEnd by initialEventEndState
    val initialAllDaySelectedState = remember { mutableStateOf(false) }
    var initialAllDaySelected by initialAllDaySelectedState
    val showErrorDialogState = remember { mutableStateOf(false) }
    var showErrorDialog by showErrorDialogState

    LogUtils.debug("eED",calendarEndSelection.toString())
    // Runs once when the dialog enters composition, so it only sees the editEvent, calendars and
    // selection values collected on that first pass.
    LaunchedEffect(Unit) {
        if (eventToEdit.isNotEmpty()){
            LogUtils.debug("editEve",eventToEdit.toString())
            // A start string shorter than 11 characters holds only a date (a yyyy-MM-dd value is
            // 10 characters), and such an event is treated as all-day. A longer string includes a
            // time and an offset.
            initialAllDaySelected = eventToEdit[0].start.length < 11
            // A date-only start gets the current local time and the system offset in effect now. A
            // full timestamp is converted to the same instant in the system zone, so 10:00Z reads
            // as 12:00+02:00 on a device at +02:00.
            initialEventStart = if(eventToEdit[0].start.length < 11) OffsetDateTime.of(
                LocalDate.parse(eventToEdit[0].start),
                LocalTime.now(),
                ZoneId.systemDefault().rules.getOffset(Instant.now())) else
                OffsetDateTime.parse(eventToEdit[0].start).atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime()
            // A date-only end is moved back one day, so an end stored as day N+1 is shown and
            // edited as day N. A full timestamp end is only converted to the system zone.
            initialEventEnd = if(eventToEdit[0].end.length < 11) OffsetDateTime.of(
                LocalDate.parse(eventToEdit[0].end),
                LocalTime.now(),
                ZoneId.systemDefault().rules.getOffset(Instant.now())).minusDays(1) else
                    OffsetDateTime.parse(eventToEdit[0].end).atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime()
            viewModel.setEventStartDate(initialEventStart)
            viewModel.setEventEndDate(initialEventEnd)
            // The team becomes every calendar whose events list contains the edited event. That
            // lookup relies on the event's equality check.
            viewModel.setEventTeam(calendars.filter {calendar ->  calendar.events.contains(eventToEdit[0])})
            // This gives the same result as initialAllDaySelected. Both are set so the all-day
            // toggle starts out matching the baseline used by the back handler.
            allDaySelected = !(eventToEdit[0].start.length >= 11)
            title = eventToEdit[0].title
            if (eventToEdit[0].details != null) {
                details = eventToEdit[0].details!!
            }

        }else{
            LogUtils.debug("shouldNotBeHere", eventToEdit.toString())
            // newEvent is only set here, in the create path. The back handler requires it to be
            // true before it will warn about losing content.
            newEvent = true
            if (calendars.isNotEmpty()) viewModel.setEventTeam(listOf(calendars[0]))

            // The comparison is by instant. A selection more than 24 hours in the past, for
            // example two days ago, falls back to now and now plus one hour. A selection from
            // earlier today is kept, with the end one hour after it.
            if (updatedSelectDate.isBefore(OffsetDateTime.now(ZoneId.systemDefault()).minusDays(1))) {
                viewModel.setEventStartDate(OffsetDateTime.now(ZoneId.systemDefault()))
                viewModel.setEventEndDate(OffsetDateTime.now(ZoneId.systemDefault()).plusHours(1))
            } else {
                viewModel.setEventStartDate(updatedSelectDate)
                viewModel.setEventEndDate(updatedSelectDate.plusHours(1))
            }
        }
    }
    val calendar: Calendar = Calendar.getInstance()
    // The start time picker opens on the edited event's start hour and minute, or on the current
    // time for a new event. It uses a 12-hour clock. A date-only start takes the current clock
    // time, just as the LaunchedEffect does.
    val timePickerState = rememberTimePickerState(
        initialHour = if (eventToEdit.isEmpty()) OffsetDateTime.now().hour else if(eventToEdit[0].start.length < 11) OffsetDateTime.of(
            LocalDate.parse(eventToEdit[0].start),
            LocalTime.now(),
            ZoneId.systemDefault().rules.getOffset(Instant.now())).hour else
            OffsetDateTime.parse(eventToEdit[0].start).atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime().hour,
        initialMinute = if (eventToEdit.isEmpty()) OffsetDateTime.now().minute else if(eventToEdit[0].start.length < 11) OffsetDateTime.of(
            LocalDate.parse(eventToEdit[0].start),
            LocalTime.now(),
            ZoneId.systemDefault().rules.getOffset(Instant.now())).minute else
            OffsetDateTime.parse(eventToEdit[0].start).atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime().minute,
        is24Hour = false,

        )
    val context = LocalContext.current
    // The result starts as code 3 with no intent. This is the same value it returns to after a
    // result with code 1 arrives.
    var activityResult by remember { mutableStateOf(ActivityResult(3, null)) }


    // The contract is remembered so that rememberLauncherForActivityResult gets the same instance
    // on every recomposition.
    val contract =  remember { ActivityResultContracts.StartActivityForResult() }


    // The launcher is passed to the sheet content, which starts the activity. The callback stores
    // each result, then logs results with code 1 or 2, and resets the stored result after code 1.
    val launcher =
        rememberLauncherForActivityResult(contract) { result ->
            LogUtils.debug("activityResult", result.toString())
            activityResult = result
            if (result.resultCode == 1) {

                LogUtils.debug("postOtherShareResult", activityResult.resultCode.toString())
                activityResult = ActivityResult(3, null)
            }
            if (result.resultCode == 2) {
                LogUtils.debug("postOtherShareResult", activityResult.resultCode.toString())
            }
        }
    LogUtils.debug("fuckfuck", calendar.get(Calendar.HOUR_OF_DAY).toString())
    // The end time picker mirrors the start picker but reads the event's end. minusDays(1) changes
    // only the date, so the hour and minute it reads are the end's own clock fields.
    val timePickerEndState = rememberTimePickerState(
        initialHour = if (eventToEdit.isEmpty()) OffsetDateTime.now().hour else if(eventToEdit[0].end.length < 11) OffsetDateTime.of(
            LocalDate.parse(eventToEdit[0].end),
            LocalTime.now(),
            ZoneId.systemDefault().rules.getOffset(Instant.now())).minusDays(1).hour else
            OffsetDateTime.parse(eventToEdit[0].end).atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime().minusDays(1).hour,
        initialMinute = if (eventToEdit.isEmpty()) OffsetDateTime.now().minute else if(eventToEdit[0].end.length < 11) OffsetDateTime.of(
            LocalDate.parse(eventToEdit[0].end),
            LocalTime.now(),
            ZoneId.systemDefault().rules.getOffset(Instant.now())).minusDays(1).minute else
            OffsetDateTime.parse(eventToEdit[0].end).atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime().minusDays(1).minute,
        is24Hour = false)
    // DatePicker works with milliseconds at midnight UTC of the selected day. So the local date is
    // placed at 00:00 UTC before conversion, which keeps the highlighted day the same in every
    // time zone.
    val datePickerState = rememberDatePickerState(
        initialDisplayMode = DisplayMode.Picker,
        selectableDates = FutureOrPresentSelectableDates,
        initialSelectedDateMillis = if(eventToEdit.isEmpty()) updatedSelectDate.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() else if(eventToEdit[0].start.length < 11) OffsetDateTime.of(
            LocalDate.parse(eventToEdit[0].start),
            LocalTime.now(),
            ZoneId.systemDefault().rules.getOffset(Instant.now())).toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() else
            OffsetDateTime.parse(eventToEdit[0].start).atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime().toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
    // The end date picker uses the same conversion. A date-only end is shifted back one day to
    // match initialEventEnd.
    val datePickerEndState = rememberDatePickerState(
        initialDisplayMode = DisplayMode.Picker,
        selectableDates = FutureOrPresentSelectableDates,
        initialSelectedDateMillis = if(eventToEdit.isEmpty()) updatedSelectDate.toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() else if(eventToEdit[0].end.length < 11) OffsetDateTime.of(
            LocalDate.parse(eventToEdit[0].end),
            LocalTime.now(),
            ZoneId.systemDefault().rules.getOffset(Instant.now())).minusDays(1).toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() else
            OffsetDateTime.parse(eventToEdit[0].end).atZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime().toLocalDate().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
    )

    // Warn before discarding unsaved changes, otherwise close the dialog
    BackHandler {
        // When editing, any difference between the current fields and the loaded event counts as
        // unsaved content. A null details value is compared as an empty string. OffsetDateTime
        // equality compares both the local date-time and the offset, not just the instant.
        if (newEvent && eventToEdit.isNotEmpty() && (title != eventToEdit[0].title ||
                    details != (if (eventToEdit[0].details == null) "" else eventToEdit[0].details) ||
                    initialEventStart != calendarStartSelection || initialEventEnd != calendarEndSelection ||
                    initialAllDaySelected != allDaySelected)) {
            openLoseContentDialog = true
        } else if (newEvent && eventToEdit.isEmpty() && (title.isNotEmpty() || details.isNotEmpty())) {
            openLoseContentDialog = true
        } else {
            // With nothing to lose, back closes the whole create dialog through the view model.
            viewModel.setOpenCreateEventDialog(false)
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
    ){
        // The top padding leaves an 80 dp gap above the sheet, and the corners are rounded only at
        // the top. The click handler has no effect and no ripple, but it consumes taps on the
        // sheet surface.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 80.dp)
                .clip(shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .clickable(indication = null, interactionSource = interactionSource) {},


        ) {
            // The call returns a composable lambda, which is invoked immediately. Passing State
            // objects, not their values, lets that content read and change the flags and fields
            // owned by this function.
            CalendarKtCreateEventDialog3_2(
                newEventState,
                calendarStartSelection,
                context,
                calendarEndSelection,
                launcher,
                eventToEdit,
                eventTeam,
                viewModel,
                titleState,
                detailsState,
                initialEventStartState,
                initialEventEndState,
                initialAllDaySelectedState,
                allDaySelectedState,
                openLoseContentDialogState,
                showErrorDialogState,
                focusManager,
                interactionSource,
                isStartDateState,
                openDatePickerDialogState,
                openTimePickerDialogState,
                addTeamModalState,
                openConfirmDeleteDialogState)()
        }
    }

    // The strings are resolved during composition because stringResource can only be called from a
    // composable.
    val errorTitle = stringResource(R.string.error)
    val errorMessage = stringResource(R.string.errorEnd)

    // The error is shown through the view model's shared dialog model. The flag is then cleared
    // right away, so each request from the content posts the dialog only once.
    if (showErrorDialog){
        viewModel.setDialogModal(ModelDialog(title = errorTitle, message = errorMessage))
        viewModel.setShowDialogModel(true)
        showErrorDialog = false

    }
    // Confirming discards the edits and closes the whole create dialog. Dismissing, or tapping
    // outside, only hides this warning so editing can continue.
    if (openLoseContentDialog){
        AlertDialog(
            onDismissRequest = {
                openLoseContentDialog = false
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.setOpenCreateEventDialog(false)
                        openLoseContentDialog = false
                    }
                ) {
                    Text(stringResource(R.string.cancel_edit_event))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        openLoseContentDialog = false
                    }
                ) {
                    Text(stringResource(R.string.continue_edit_event))
                }
            },
            title = {
                Text(text =stringResource(R.string.lose_event_warning))
            },
            text = {
                Text(text = stringResource(R.string.message_lose_event))

            })
    }
    // The delete confirmation is drawn only while an event is being edited, because confirming it
    // needs that event's id. Confirming deletes the event and closes only this confirmation.
    if (openConfirmDeleteDialog && eventToEdit.isNotEmpty()){

        AlertDialog(
            onDismissRequest = {
                openConfirmDeleteDialog = false
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteCalendarEvent(eventToEdit[0].id)
                        openConfirmDeleteDialog = false
                    }
                ) {
                    Text(stringResource(R.string.delete_message))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        openConfirmDeleteDialog = false
                    }
                ) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = {
                Text(text =stringResource(R.string.delete_title))
            },
            text = {
                Text(text = stringResource(R.string.delete_message))

            }
        )
    }
    // One dialog serves both the start and the end date, and isStartDate chooses which picker
    // state it shows and which view model value it updates.
    if (openDatePickerDialog) {
        DatePickerDialog(
            onDismissRequest = {
                openDatePickerDialog = false
            },
            confirmButton = {
                TextButton(onClick = {
                    openDatePickerDialog = false
                    // Picker millis are midnight UTC of the chosen day; keep the selected time of day
                    if (isStartDate) {
                        // Midnight UTC is converted back in UTC, because in a zone at -05:00 that
                        // instant falls at 19:00 on the previous day. with(date) swaps only the
                        // date, so a start at 14:30+02:00 keeps 14:30+02:00 on the new day. A null
                        // selection leaves the start unchanged.
                        datePickerState.selectedDateMillis?.let { millis ->
                            val date = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                            viewModel.setEventStartDate(calendarStartSelection.with(date))
                        }
                    } else {
                        datePickerEndState.selectedDateMillis?.let { millis ->
                            val date = Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate()
                            viewModel.setEventEndDate(calendarEndSelection.with(date))
                        }
                    }
                }) {
                    Text(stringResource(R.string.done))

                }
            },
            dismissButton = {
                TextButton(onClick = {
                    openDatePickerDialog = false
                }) {
                    Text(stringResource(R.string.cancel))
                }
            }
        ) {
            // The same isStartDate flag picks the state shown, so the visible selection matches
            // the value that confirm will read.
            DatePicker(
                state = if (isStartDate) datePickerState else datePickerEndState,
                colors = DatePickerDefaults.colors(
                    selectedDayContainerColor = MaterialTheme.colorScheme.secondary,
                    selectedDayContentColor = MaterialTheme.colorScheme.primary,
                    selectedYearContainerColor = MaterialTheme.colorScheme.background,
                    selectedYearContentColor = MaterialTheme.colorScheme.primary,
                    todayContentColor = MaterialTheme.colorScheme.secondary,
                    todayDateBorderColor = MaterialTheme.colorScheme.primary
                )
            )
        }
    }

    if (openTimePickerDialog){
        // A plain window Dialog hosts the time picker. isStartDate again decides which state is
        // shown and which of start or end is changed.
        androidx.compose.ui.window.Dialog(
            onDismissRequest = {
                openTimePickerDialog = false
            },
        ) {
            DialExample(
                onConfirm = {
                    openTimePickerDialog = false
                    if (isStartDate){
                        // Only the hour and minute are replaced. The date, offset, seconds and
                        // nanoseconds of the current selection stay as they were.
                        viewModel.setEventStartDate(calendarStartSelection
                            .withHour(timePickerState.hour)
                            .withMinute(timePickerState.minute))
                    }else{
                        viewModel.setEventEndDate(calendarEndSelection.withHour(timePickerEndState.hour).withMinute(timePickerEndState.minute))
                    }

                },
                onDismiss = {
                    openTimePickerDialog = false
                }, timePickerState = if (isStartDate) timePickerState else timePickerEndState
            )
        }
    }

    // The team selector gets the addTeamModal State object itself, so it shares the flag that
    // controls whether this dialog is drawn.
    if (addTeamModal){
        BasicAlertDialog(
            onDismissRequest = {
                addTeamModal = false
            },
        ) {
            SelectTeamDialog(viewModel, addTeamModalState)
        }
    }

}
