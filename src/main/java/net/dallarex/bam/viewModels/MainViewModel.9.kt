package net.dallarex.bam.viewModels

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.layout.PaddingValues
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
import net.dallarex.bam.data.constants.models.apiModels.getContent.Attributes
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.data.constants.models.apiModels.getContent.Meta
import net.dallarex.bam.data.constants.models.apiModels.notifications.Links as NotificationLinks
import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.utility.LogUtils

class MainViewModel: ViewModel() {
    
    private val _eventEndDate = MutableStateFlow(OffsetDateTime.now())
    /**
     * Setters update state from a coroutine, so reading the value right after the call can still
     * return the old one.
     */
    fun setEventEndDate(action: OffsetDateTime) {
        viewModelScope.launch(Dispatchers.IO) {
                _eventEndDate.emit(action)
                LogUtils.debug("fuckMeTime", action.toString())
            }
        }

    /**
     * Starts as two empty strings and keeps that shape until set.
     */
    private val _calendarItemsRange = MutableStateFlow(listOf("",""))
    val calendarItemsRange = _calendarItemsRange.asStateFlow()
    fun setCalendarItemsRange(data: List<String>){
        viewModelScope.launch(Dispatchers.IO) {
            _calendarItemsRange.emit(data)
            Thread.sleep(200)
        }
    }

    /**
     * Starts with two placeholder entries rather than empty, so the list is non-empty until
     * cleared or toggled.
     */
    private val _selectedContentList: MutableStateFlow<List<ContentData>> = MutableStateFlow(listOf(
        ContentData("","",Attributes("",
                    "","","",
                    "","","null",
                    "","",false,
                    false,false,
                    "null", emptyList(),
                    null,"","",
                    "","",""),Meta("","", "", 0)),
                    ContentData("","",Attributes("",
                        "","","",
                        "","","null",
                        "","",false,
                        false,false,
                        "null", emptyList(),
                        null,"","",
                        "","",""),Meta("","", "",0))
    ))

    val selectedContentList = _selectedContentList.asStateFlow()
    fun setSelectedContentList(data: ContentData? = null,
                               clear: Boolean? = null,
                               update: Boolean? = null){
            viewModelScope.launch(Dispatchers.IO) {
                // Clear takes priority; any data passed with it is ignored.
                if (clear == true) {
                    _selectedContentList.emit(emptyList())
                } else if (data != null) {
                    // Toggle the item unless an update forces it to be added
                    val current = _selectedContentList.value
                    // Membership uses equals, so an equal item is removed rather than a second
                    // copy added; with update set, an equal item is appended again as a duplicate.
                    _selectedContentList.emit(
                        if (update == true || data !in current) current + data else current - data
                    )
                }
            }
            
        }

    private val _innerPadding = MutableStateFlow<PaddingValues>(PaddingValues())
    val innerPadding: StateFlow<PaddingValues> = _innerPadding
    fun setInnerPadding(data: PaddingValues){
        viewModelScope.launch(Dispatchers.IO) {
            _innerPadding.emit(data)
        }
    }

    private val _currentScreen: MutableLiveData<String> = MutableLiveData()
    val currentScreen:LiveData<String> = _currentScreen
    fun setScreen(screen:String?){
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs off the main thread. Rapid posts may be merged,
            // so observers can see only the last one; null is passed through.
            _currentScreen.postValue(screen)
        }
    }

    private val _sourceUri = MutableStateFlow<Uri>(Uri.EMPTY)
    val sourceUri = _sourceUri.asStateFlow()
    fun setSourceUri(data: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            _sourceUri.emit(data)
        }
    }

    /**
     * Placeholder bitmap of 200 × 200 ARGB_8888 pixels, 4 bytes each, is 160,000 bytes. One is
     * allocated here and one for the PDF item on every ViewModel creation.
     */
    private val _createdContentUri = MutableStateFlow(MediaItem(Uri.EMPTY, "","","", false, Bitmap.createBitmap(200,200,
        Bitmap.Config.ARGB_8888 )))
    val createdContentUri = _createdContentUri.asStateFlow()
    fun setCreatedContentUri(data: MediaItem) {
        viewModelScope.launch(Dispatchers.IO) {
            _createdContentUri.emit(data)
        }
    }

    private val _createdContentPDFUri = MutableStateFlow(MediaItem(Uri.EMPTY, "","","", false, Bitmap.createBitmap(200,200,
        Bitmap.Config.ARGB_8888 )))
    val createdContentPDFUri = _createdContentPDFUri.asStateFlow()

    fun setCreatedContentPDFUri(data: MediaItem) {
        viewModelScope.launch(Dispatchers.IO) {
            _createdContentPDFUri.emit(data)
        }
    }


    private val _openPasswordReset = MutableStateFlow(false)
    val openPasswordReset: StateFlow<Boolean> = _openPasswordReset
    fun setOpenPasswordReset(data: Boolean){
        viewModelScope.launch(Dispatchers.IO) {
            // Setting value directly has the same effect as emit on a StateFlow.
            _openPasswordReset.value = data
        }
    }

    private val _passwordReset = MutableStateFlow(ResetPassword("", "",""))
    val passwordReset = _passwordReset.asStateFlow()
    fun setPasswordReset(data: ResetPassword) {
        viewModelScope.launch(Dispatchers.IO) {
            _passwordReset.emit(data)
        }
    }
    private val _links = MutableStateFlow(
        Links("","","","","","","", "", "", "debug")
    )
    val links: StateFlow<Links> = _links
    fun setLinks(action: Links){
        viewModelScope.launch(Dispatchers.IO) {
            _links.emit(action)
        }
    }

    private val _notificationsLinks = MutableStateFlow(NotificationLinks("","","","","","","", "", "", "debug"))
    val notificationsLinks: StateFlow<NotificationLinks> = _notificationsLinks
    fun setNotificationsLinks(action: NotificationLinks){
        viewModelScope.launch(Dispatchers.IO) {
            _notificationsLinks.emit(action)
        }
    }

    private val _scrollUp= MutableLiveData(false)
    val scrollUp: LiveData<Boolean> = _scrollUp

    private val _openBottomSheetScaffold: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val openBottomSheetScaffold: StateFlow<Boolean> = _openBottomSheetScaffold
    /**
     * A StateFlow skips values equal to the current one, so setting the same Boolean twice
     * notifies collectors once.
     */
    fun setOpenBottomSheetScaffold(action: Boolean){
        viewModelScope.launch(Dispatchers.IO) {
            LogUtils.debug("itsWorking", "-mgmt")
            _openBottomSheetScaffold.emit(action)
        }
    }

    private val _openContentDetails: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val openContentDetails: StateFlow<Boolean> = _openContentDetails

}
