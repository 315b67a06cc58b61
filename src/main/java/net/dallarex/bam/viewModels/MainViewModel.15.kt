package net.dallarex.bam.viewModels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.localModels.calendarBody.CreateCalendarBody
import net.dallarex.bam.data.constants.models.localModels.calendarBody.GetCalendarBody
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils

class MainViewModel(
    application: Application,
    initialLobbyId: String
) : ViewModel() {

    val repository : Repository = Repository.getInstance(application, initialLobbyId)
    
    /**
     * Defaults to now; every reload after a change takes its month window from this value.
     */
    private val _calendarSelection = MutableStateFlow(OffsetDateTime.now())
    
    /**
     * Starts true so a loading state shows until the first fetch ends.
     */
    private val _isLoading = MutableStateFlow(true)
    private val _isRefreshing = MutableStateFlow(false)
    
    fun getCalendar(
        calendarBody: GetCalendarBody,
        errorCode: Int? = null
    ){
        viewModelScope.launch(Dispatchers.IO) {
            // The caller's teams are replaced by the current calendarFilterTeams value, so the
            // team filter always comes from this state and never from the argument.
            val calendarBody = calendarBody.copy(
                teams = calendarFilterTeams.value
            )
            LogUtils.debug("getCalendar","here")
            // With no initialized user or an empty token, no request is sent and only the loading
            // flags are reset.
            if(userData.isInitialized && (userData.value?.token?.isNotEmpty() == true)) {
                val response = repository.getCalendar("Bearer ${userData.value?.token}", calendarBody)
                // A null response is neither reported nor retried; it only falls through to
                // clearing the flags.
                if (response != null) {
                    if (response.isSuccessful) {
                        response.body()?.data?.let{ newCalendarData ->
                            setAllEvents(newCalendarData.toMutableList())
                        }

                    } else {
                        handleErrors(response.code(), response.errorBody())
                    }

                }
            }


            // Both flags are cleared on every path: missing token, null response, HTTP error or
            // success.
            _isLoading.emit(false)
            _isRefreshing.emit(false)
        }
    }

    fun createCalendarEvent(
        calendarBody: CreateCalendarBody,
        errorCode : Int? = null
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            if(userData.isInitialized && (userData.value?.token?.isNotEmpty() == true)){
                val response = repository.createCalendarEvent("Bearer ${userData.value?.token}", calendarBody)
                if (response != null) {
                    // For a 30-day month the reload covers 7 days before day 1 through 7 days
                    // after day 30, 44 days in all. Time of day and offset come from the
                    // selection.
                    if (response.isSuccessful) {
                        // Reload the selected month plus a week on either side
                        getCalendar(
                            GetCalendarBody(
                                lower_limit = _calendarSelection.value
                                    .withDayOfMonth(1)
                                    .minusDays(7)
                                    .toString(),
                                upper_limit = _calendarSelection.value
                                    .withDayOfMonth(_calendarSelection.value.toLocalDate().lengthOfMonth() )
                                    .plusDays(7)
                                    .toString()
                            )
                        )
                        // The dialog closes only on success, so it stays open after an error.
                        setOpenCreateEventDialog(false)
                    } else {
                        handleErrors(response.code(), response.errorBody())
                    }

                }
            }


            // getCalendar starts its own coroutine, so these flags can turn false before the
            // reload finishes; that reload clears them again when it ends.
            _isLoading.emit(false)
            _isRefreshing.emit(false)
        }
    }

    fun editCalendarEvent (
        id : String,
        calendarBody: CreateCalendarBody,
        errorCode : Int? = null,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            LogUtils.debug("getCalendar","here")
            if(userData.isInitialized && (userData.value?.token?.isNotEmpty() == true)) {
                val response = repository.editCalendarEvent("Bearer ${userData.value?.token}", id, calendarBody)
                if (response != null) {
                    if (response.isSuccessful) {
                        getCalendar(
                            GetCalendarBody(
                                lower_limit = _calendarSelection.value
                                    .withDayOfMonth(1)
                                    .minusDays(7)
                                    .toString(),
                                upper_limit = _calendarSelection.value
                                    .withDayOfMonth(_calendarSelection.value.toLocalDate().lengthOfMonth() )
                                    .plusDays(7)
                                    .toString()
                            )
                        )
                        setOpenCreateEventDialog(false)
                    } else {
                        handleErrors(response.code(), response.errorBody())
                    }

                }
            }


            _isLoading.emit(false)
            _isRefreshing.emit(false)
        }
    }

    fun deleteCalendarEvent (
        id : String,
        errorCode: Int? = null
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            LogUtils.debug("getCalendar","here")
            if(userData.isInitialized && (userData.value?.token?.isNotEmpty() == true)) {
                val response = repository.deleteCalendarEvent("Bearer ${userData.value?.token}",id)
                if (response != null) {
                    if (response.isSuccessful) {
                        getCalendar(
                            GetCalendarBody(
                                lower_limit = _calendarSelection.value
                                    .withDayOfMonth(1)
                                    .minusDays(7)
                                    .toString(),
                                upper_limit = _calendarSelection.value
                                    .withDayOfMonth(_calendarSelection.value.toLocalDate().lengthOfMonth() )
                                    .plusDays(7)
                                    .toString()
                            )
                        )
                        // Deleting also closes the create-event dialog.
                        setOpenCreateEventDialog(false)
                    } else {
                        handleErrors(response.code(), response.errorBody())
                    }

                }
            }


            _isLoading.emit(false)
            _isRefreshing.emit(false)
        }
    }
}
