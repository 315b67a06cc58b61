package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.data.constants.models.localModels.EventRestructured
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.utility.LogUtils

/**
 * Each setter launches its own coroutine on Dispatchers.IO, so the new value lands after the
 * setter returns. Two quick calls may be applied in either order.
 */
class MainViewModel : ViewModel() {
    /**
     * Events grouped under an Int key; it starts as an empty map until setAllEvents is processed.
     */
    private val _allEvents = MutableStateFlow<Map<Int, List<EventRestructured>>>(emptyMap())

    private val _openContentDetails = MutableStateFlow(false)

    private val _openCreateEventDialog = MutableStateFlow(false)

    private val _openUserProfile = MutableStateFlow(false)

    private val _openPaywall = MutableStateFlow(false)

    private val _openErrorDialog = MutableStateFlow(false)

    private val _openShareAlbumsList = MutableStateFlow(false)

    private val _isUploads = MutableStateFlow(false)

    private val _isOwner = MutableStateFlow(false)

    private val _isFavorites = MutableStateFlow(false)

    private val _errorMessages = MutableStateFlow<Map<String, List<String>>>(emptyMap())

    val openCreateEventDialog: StateFlow<Boolean> = _openCreateEventDialog

    val allEvents: StateFlow<Map<Int, List<EventRestructured>>> = _allEvents.asStateFlow()
    
    val openUserProfile: StateFlow<Boolean> = _openUserProfile.asStateFlow()

    val openPaywall: StateFlow<Boolean> = _openPaywall.asStateFlow()

    val openErrorDialog: StateFlow<Boolean> = _openErrorDialog.asStateFlow()

    val openShareAlbumsList: StateFlow<Boolean> = _openShareAlbumsList

    val isUploads: StateFlow<Boolean> = _isUploads

    val isOwner: StateFlow<Boolean> = _isOwner

    val isFavorites: StateFlow<Boolean> = _isFavorites

    val errorMessages: StateFlow<Map<String, List<String>>> = _errorMessages.asStateFlow()

    /**
     * A StateFlow skips values equal to its current one, so setting a flag to the value it already
     * holds does not notify collectors.
     */
    fun setOpenContentDetails(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            LogUtils.debug("itsWorking", "-mgmt")
            _openContentDetails.emit(action)
        }
    }

    fun setOpenCreateEventDialog(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            LogUtils.debug("itsWorking", "-mgmt")
            _openCreateEventDialog.emit(action)
        }
    }

    /**
     * Processing runs off the main thread, and the caller does not wait for it.
     */
    fun setAllEvents(calendarData: List<CalendarData>) {
        viewModelScope.launch(Dispatchers.IO) {
            processAllEvents(calendarData, this@MainViewModel)
        }
    }

    fun setOpenUserProfile(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openUserProfile.emit(action)
        }
    }

    fun setOpenPaywall(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openPaywall.emit(action)
        }
    }

    fun setOpenErrorDialog(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openErrorDialog.emit(action)
        }
    }

    fun setOpenShareAlbumsList(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openShareAlbumsList.emit(action)
        }
    }

    /**
     * Clears favorites before setting uploads, so at most one of the two flags is true when
     * getContent runs.
     */
    fun setIsUploads(isUploads: Boolean) {
        // The base URL is read from PreferenceHelper when this is called, not when the coroutine
        // starts.
        val baseUrl = if (PreferenceHelper.isDev()) {
            "https://dev-api.app-backend.example"
        } else {
            "https://api.app-backend.example"
        }
        viewModelScope.launch(Dispatchers.IO) {
            _isFavorites.value = false
            _isUploads.value = isUploads
            getContent(
                url = baseUrl + "/api/content",
                pageSize = 2
            )
        }
    }

    fun setIsOwner(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _isOwner.value = data
        }
    }

    /**
     * Mirrors setIsUploads: clears uploads before setting favorites, then fetches the same
     * endpoint with a page size of 2.
     */
    fun setIsFavorites(isFavorites: Boolean) {
        val baseUrl = if (PreferenceHelper.isDev()) {
            "https://dev-api.app-backend.example"
        } else {
            "https://api.app-backend.example"
        }
        viewModelScope.launch(Dispatchers.IO) {
            _isUploads.value = false
            _isFavorites.value = isFavorites
            getContent(
                url = baseUrl + "/api/content",
                pageSize = 2
            )
        }
    }

    /**
     * Replaces the whole map of messages each time.
     */
    fun setErrorMessages(action: Map<String, List<String>>) {
        viewModelScope.launch(Dispatchers.IO) {
            _errorMessages.emit(action)
        }
    }
}
