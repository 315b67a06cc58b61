package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.filters.Filters
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.localModels.calendarBody.GetCalendarBody
import net.dallarex.bam.di.PreferenceHelper

/**
 * Setters update their flows inside a coroutine, so a read straight after a call may still see the
 * old value.
 */
class MainViewModel : ViewModel() {
    private val _editAlbumsMode = MutableStateFlow(false)
    fun setEditAlbumsMode(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) { _editAlbumsMode.value = data }
    }
    private val _isSearchActive = MutableStateFlow(false)
    val isSearchActive: StateFlow<Boolean> get() = _isSearchActive.asStateFlow()
    fun setIsSearchActive(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Opening or closing search always closes the filter panel first.
            _openFilter.value = false
            _isSearchActive.value = data
        }
    }

    private val _searchTerm = MutableStateFlow("")
    val searchTerm: StateFlow<String> get() = _searchTerm.asStateFlow()
    fun setSearchTerm(data: String) {
        // The environment is chosen when the call is made, before the coroutine starts.
        val baseUrl = if (PreferenceHelper.isDev()) {
            "https://dev-api.app-backend.example"  // Development environment
        } else {
            "https://api.app-backend.example"  // Production environment
        }
        viewModelScope.launch(Dispatchers.IO) {
            _searchTerm.value = data
            // Short pause before reloading content for the new term
            Thread.sleep(200)
            getContent(baseUrl + "/api/content")
        }
    }

    private val _openBottomBar = MutableStateFlow(false)
    val openBottomBar: StateFlow<Boolean> get() = _openBottomBar.asStateFlow()
    fun setOpenBottomBar(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
             _openBottomBar.value = data
        }
    }

    private val _openDetailPagerView = MutableStateFlow(false)
    val openDetailPagerView: StateFlow<Boolean> get() = _openDetailPagerView.asStateFlow()
    fun setOpenDetailPagerView(data: Boolean, initialPage: Int? = 0) {
        viewModelScope.launch(Dispatchers.IO) {
            _openDetailPagerView.value = data
        }
    }

    private val _openFilterMenu = MutableStateFlow(false)
    val openFilterMenu: StateFlow<Boolean> get() = _openFilterMenu.asStateFlow()
    fun setOpenFilterMenu(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO ) { _openFilterMenu.emit(data) }
    }

    private val _calendarFilterTeams = MutableStateFlow(emptyList<String>())
    val calendarFilterTeams: StateFlow<List<String>> get() = _calendarFilterTeams.asStateFlow()
    fun setCalendarFilterTeams(data: List<String>, clear: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _calendarFilterTeams.emit(data)
            // Fetches from 7 days before the first of the selected month to 7 days after its last
            // day, so a 30-day month asks for 44 days. The teams passed in are used directly
            // rather than read back from the flow.
            getCalendar(GetCalendarBody(
                _calendarSelection.value.withDayOfMonth(1).minusDays(7).toString(),
                _calendarSelection.value.withDayOfMonth(_calendarSelection.value.toLocalDate().lengthOfMonth()).plusDays(7).toString(),
                data,
            ))
        }
    }

    private val _filters = MutableStateFlow<Filters>(Filters())
    val filters: StateFlow<Filters> get() = _filters.asStateFlow()
    fun setFilters(data: Filters, clear: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            filters.value.copy()
            _filters.value = data
        }
    }

    private val _filterLast = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val filterLast: StateFlow<Map<String, Boolean>> get() = _filterLast.asStateFlow()
    fun setFilterLast(filter: Map<String, Boolean>, clear: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _filterLast.value = filter
        }
    }

    private val _filter = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val filter: StateFlow<Map<String, Boolean>> get() = _filter.asStateFlow()
    fun setFilter(filter: String? = null, clear: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            if (clear == true) {
                // Resets only the keys already present. An empty map stays empty.
                _filter.value = _filter.value.mapValues { false }
            } else if (filter != null) {
                // Flips one key. A key not yet in the map counts as false, so its first toggle
                // sets it to true.
                _filter.value = _filter.value + (filter to !(_filter.value[filter] ?: false))
            }
        }
    }
    fun clearAllFilters() {
        viewModelScope.launch(Dispatchers.IO) {
            // Replaces the map with this fixed key set, leaving only "all_items" on.
            _filter.value = mapOf(
                "favorites" to false,
                "user_uploads" to false,
                "images" to false,
                "videos" to false,
                "text" to false,
                "url" to false,
                "file" to false,
                "template" to false,
                "audio" to false,
                "all_items" to true,
            )
            _isFavorites.value = false
            _isUploads.value = false
            _albums.value = ArrayList()
        }
    }

    /**
     * The getter reads _openFilter on each access, so declaring it further down is fine.
     */
    val openFilter: StateFlow<Boolean> get() = _openFilter


    /**
     * Both start true, and only clearAllFilters sets them to false.
     */
    private val _isFavorites = MutableStateFlow(true)
    private val _isUploads = MutableStateFlow(true)
    private val _albums = MutableStateFlow(emptyList<AlbumsData>())

    private val _openFilter = MutableStateFlow(false)

    /**
     * Captured once, when the view model is created, with the system's current offset.
     */
    private val _calendarSelection = MutableStateFlow(OffsetDateTime.now())
}
