package net.dallarex.bam.viewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.data.constants.models.apiModels.calendar.Event
import net.dallarex.bam.data.constants.models.localModels.calendarBody.GetCalendarBody

/**
 * Setters launch on Dispatchers.IO and return at once, so a value read right after a setter call
 * may still be the old one.
 */
class MainViewModel() : ViewModel() {
    private lateinit var _isSearchActive: MutableStateFlow<Boolean>

    // UI State
    private lateinit var _openFilter: MutableStateFlow<Boolean>

    fun setOpenFilter(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Opening or closing the filter always ends the search state.
            _isSearchActive.value = false
            _openFilter.value = action
        }
    }

    private lateinit var _openManageMembers: MutableStateFlow<Boolean>
    val openManageMembers: StateFlow<Boolean>
        get() = _openManageMembers

    fun setOpenManageMembers(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openManageMembers.emit(action)
        }
    }

    private lateinit var _openManagePassword: MutableStateFlow<Boolean>
    val openManagePassword: StateFlow<Boolean>
        get() = _openManagePassword

    fun setOpenManagePassword(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openManagePassword.emit(action)
        }
    }

    private lateinit var _editEvent: MutableStateFlow<List<Event>>
    val editEvent: StateFlow<List<Event>>
        get() = _editEvent

    fun setEditEvent(action: List<Event>) {
        viewModelScope.launch(Dispatchers.IO) {
            _editEvent.emit(action)
            // The sleep blocks an IO thread for 500 ms, so the dialog opens after the edited
            // events are emitted.
            Thread.sleep(500)
            setOpenCreateEventDialog(true)
        }
    }

    private lateinit var _openDeleteAccount: MutableStateFlow<Boolean>
    val openDeleteAccount: StateFlow<Boolean>
        get() = _openDeleteAccount

    fun setOpenDeleteAccount(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openDeleteAccount.emit(action)
        }
    }

    private lateinit var _screenTitle: MutableLiveData<String>
    val screenTitle: LiveData<String>
        get() = _screenTitle

    /**
     * This is internal, so code in the same module can write it directly and bypass the setter.
     */
    internal lateinit var _selectedAlbumsList: MutableStateFlow<List<String>>
    val selectedAlbumsList: StateFlow<List<String>>
        get() = _selectedAlbumsList.asStateFlow()

    /**
     * When clear is true it wins, and data is ignored. With neither argument nothing changes.
     */
    fun setSelectedAlbumsList(data: String? = null, clear: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // Clear the selection, or toggle the given album in it
            if (clear == true) {
                _selectedAlbumsList.emit(emptyList())
            } else if (data != null) {
                val current = _selectedAlbumsList.value
                // Toggling never adds a second copy, so removing the first match takes the album
                // out fully.
                _selectedAlbumsList.emit(if (data in current) current - data else current + data)
            }
        }
    }

    private lateinit var _selectMode: MutableStateFlow<Boolean>
    val selectMode: StateFlow<Boolean>
        get() = _selectMode

    fun setSelectMode(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _selectMode.emit(action)
        }
    }

    private lateinit var _calendarSelection: MutableStateFlow<OffsetDateTime>
    val calendarSelection: StateFlow<OffsetDateTime>
        get() = _calendarSelection.asStateFlow()

    /**
     * With getToday null or false, only the selection changes and no calendar is loaded.
     */
    fun setCalendarSelection(action: OffsetDateTime, getToday: Boolean? = false) {
        viewModelScope.launch(Dispatchers.IO) {
            _calendarSelection.emit(action)
            // Reload the calendar for a range around the selected date
            if (getToday == true) {
                // The range runs from 7 days before the 1st to 37 days after the selected day in a
                // 31-day month. For example, selecting the 15th gives the 1st minus 7 days through
                // the 15th plus 37 days.
                getCalendar(GetCalendarBody(action.withDayOfMonth(1).minusDays(7).toString(), action.minusDays(1).plusDays((action.toLocalDate().lengthOfMonth() + 7L)).toString(), null))
            }
        }
    }

    private lateinit var _eventStartDate: MutableStateFlow<OffsetDateTime>
    val eventStartDate: StateFlow<OffsetDateTime>
        get() = _eventStartDate.asStateFlow()

    fun setEventStartDate(action: OffsetDateTime) {
        viewModelScope.launch(Dispatchers.IO) {
            _eventStartDate.emit(action)
        }
    }

    private lateinit var _eventTeam: MutableStateFlow<List<CalendarData>>
    val eventTeam: StateFlow<List<CalendarData>>
        get() = _eventTeam.asStateFlow()

    fun setEventTeam(action: List<CalendarData>) {
        viewModelScope.launch(Dispatchers.IO) {
            _eventTeam.emit(action)
        }
    }

    private lateinit var _eventEndDate: MutableStateFlow<OffsetDateTime>
    val eventEndDate: StateFlow<OffsetDateTime>
        get() = _eventEndDate.asStateFlow()
}
