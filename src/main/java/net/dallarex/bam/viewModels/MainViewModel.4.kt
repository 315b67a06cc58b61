package net.dallarex.bam.viewModels

import android.content.Context
import androidx.compose.foundation.gestures.TransformableState
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ly.img.engine.Engine
import net.dallarex.bam.data.constants.models.apiModels.announcements.AnnouncementsData
import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getMetadata.MetaDataData
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.apiModels.listInvites.ListInvitesData
import net.dallarex.bam.data.constants.models.apiModels.newestContent.NewestContentData
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData
import net.dallarex.bam.data.constants.models.apiModels.recommendedContent.RecommendedContentData
import net.dallarex.bam.data.constants.models.apiModels.stickers.StickerSet
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.TaxonomyData
import net.dallarex.bam.data.constants.models.apiModels.teamMembers.TeamMembersData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContentData
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio
import net.dallarex.bam.di.HostSelectionInterceptor
import net.dallarex.bam.network.Repository

/**
 * Holds screen state for the app as flows; each public getter exposes a read-only view, and only
 * this class writes the mutable backing flows.
 */
class MainViewModel @Inject constructor() : ViewModel() {

    /**
     * Every lateinit field below must be assigned before its getter is called; reading an
     * unassigned one throws UninitializedPropertyAccessException.
     */
    private lateinit var engine: Engine
    private lateinit var repository: Repository
    private lateinit var hostSelectionInterceptor: HostSelectionInterceptor
    private lateinit var applicationContext: Context
    private lateinit var aspectRatio: StateFlow<AspectRatio>
    private lateinit var calendarData: StateFlow<List<CalendarData>>
    private lateinit var newestContentData: StateFlow<List<NewestContentData>>
    private lateinit var contentData: StateFlow<List<ContentData>>
    private lateinit var notificationsData: StateFlow<List<NotificationData>>
    private lateinit var listInvitesData: StateFlow<List<ListInvitesData>>
    private lateinit var recommendedContentData: StateFlow<List<RecommendedContentData>>
    private lateinit var taxonomyData: StateFlow<TaxonomyData>
    private lateinit var stickersTaxonomyData: StateFlow<List<StickerSet>>
    private lateinit var viewTeamData: StateFlow<ViewTeamData>
    private lateinit var viewContentData: StateFlow<ViewContentData>
    private lateinit var teamMembers: StateFlow<List<TeamMembersData>>
    private lateinit var userData: LiveData<UserDataData>
    private lateinit var albumsData: StateFlow<List<AlbumsData>>
    private lateinit var announcements: StateFlow<List<AnnouncementsData>>
    private lateinit var metaDataData: StateFlow<MetaDataData>
    private lateinit var _isDev: MutableStateFlow<Boolean>
    private lateinit var _isProd: MutableStateFlow<Boolean>

    fun getHostSelectionInterceptor(): HostSelectionInterceptor = hostSelectionInterceptor
    fun getApplicationContext(): Context = applicationContext
    fun getEngine(): Engine = engine

    /**
     * Stops the engine when the view model is destroyed, so the engine must have been assigned by
     * then or this throws.
     */
    override fun onCleared() {
        engine.stop()
    }

    //main helpers
    //----------
    private fun transformGridState() = TransformableState { _, _, _ -> }

    var job: Job? = null

    //----------
    fun getAspectRatio(): StateFlow<AspectRatio> = aspectRatio
    fun getContentData(): StateFlow<List<ContentData>> = contentData
    fun getNewestContentData(): StateFlow<List<NewestContentData>> = newestContentData
    fun getRecommendedContentData(): StateFlow<List<RecommendedContentData>> = recommendedContentData
    fun getCalendarData(): StateFlow<List<CalendarData>> = calendarData
    fun getNotificationsData(): StateFlow<List<NotificationData>> = notificationsData
    fun getListInvitesData(): StateFlow<List<ListInvitesData>> = listInvitesData
    fun getTaxonomyData(): StateFlow<TaxonomyData> = taxonomyData
    fun getStickersTaxonomyData(): StateFlow<List<StickerSet>> = stickersTaxonomyData
    fun getViewTeamData(): StateFlow<ViewTeamData> = viewTeamData
    fun getViewContentData(): StateFlow<ViewContentData> = viewContentData
    fun getTeamMembers(): StateFlow<List<TeamMembersData>> = teamMembers
    fun getUserData(): LiveData<UserDataData> = userData
    fun getAlbumsData(): StateFlow<List<AlbumsData>> = albumsData
    fun getAnnouncements(): StateFlow<List<AnnouncementsData>> = announcements
    fun getMetaDataData(): StateFlow<MetaDataData> = metaDataData
    //----------


    //Environment
    //----------
    val isDev get() = _isDev.asStateFlow()
    val isProd get() = _isProd.asStateFlow()
    fun setEnvironment(mode: String) {
        // Runs on the IO dispatcher and returns at once; the work is cancelled with viewModelScope
        // when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            // Passes the view model itself, not the launched coroutine scope.
            setEnvironmentWork(mode, viewModelScope = this@MainViewModel)
        }
    }
    //----------

    fun deleteMetadata() {
        viewModelScope.launch(Dispatchers.IO) {
            // Fire-and-forget: callers get no result or error back from the delete.
            repository.deleteMetadata()
        }
    }

    //CurrentItemNumber
    //----------
    private val _currentItemNumber = MutableStateFlow(0)
    /**
     * Starts at 0 and has no setter here, so it stays 0 unless changed inside this class.
     */
    val currentItemNumber get() = _currentItemNumber.asStateFlow()

    //----------

    //Scale
    //----------
    private val _scale = MutableStateFlow(1F)
    val scale get() = _scale.asStateFlow()
    fun setScale(data: Float) {
        // Setting a StateFlow value is thread-safe, but the new scale shows up only after this
        // coroutine runs, and setting an equal value emits nothing.
        viewModelScope.launch(Dispatchers.IO) {
            _scale.value = data
        }
    }
    //----------


    //KeyboardImageUri
    //----------
    private val _keyboardImageUri = MutableStateFlow("#")
    val keyboardImageUri get() = _keyboardImageUri.asStateFlow()
    //----------


    //TransformableGridState
    //----------
    private val _transformableGridState = MutableStateFlow(transformGridState())
    val transformableGridState get() = _transformableGridState.asStateFlow()
    fun setTransformableGridState(data: TransformableState) {
        viewModelScope.launch(Dispatchers.IO) {
            _transformableGridState.value.transform { transformGridState() }
        }
    }
    //----------

    //INITIAL PAGER PAGE
    //----------
    private val _initialPagerPage = MutableStateFlow(0)
    val initialPagerPage get() = _initialPagerPage.asStateFlow()
    fun setInitialPagerPage(data: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            _initialPagerPage.value = data
        }
    }
    //----------

    //DETAIL PAGER PAGE
    //----------
    private val _detailPagerPage = MutableStateFlow(0)
    val detailPagerPage get() = _detailPagerPage.asStateFlow()
    fun setDetailPagerPage(data: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            _detailPagerPage.value = data
        }
    }
    //----------
    private val _openRegistration = MutableStateFlow(false)
    val openRegistration get() = _openRegistration.asStateFlow()
    //----------
    fun setOpenRegistration(enabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openRegistration.value = enabled
        }
    }

    /**
     * Same asynchronous pattern as the registration flag; collectors see only distinct changes.
     */
    private val _openCESDK = MutableStateFlow(false)
    val openCESDK get() = _openCESDK.asStateFlow()
    //----------
    fun setOpenCESDK(enabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openCESDK.value = enabled
        }
    }
    //----------
    private val _openVESDK = MutableStateFlow(false)
    val openVESDK get() = _openVESDK.asStateFlow()
    //----------
    fun setOpenVESDK(enabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openVESDK.value = enabled
        }
    }
    //----------
    private val _openDesignEditor = MutableStateFlow(false)
    val openDesignEditor get() = _openDesignEditor.asStateFlow()
    //----------
    fun setOpenDesignEditor(enabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openDesignEditor.value = enabled
        }
    }
    //----------
    private val _openGoogleRegistration = MutableStateFlow(false)
    val openGoogleRegistration get() = _openGoogleRegistration.asStateFlow()
    //----------

}
