package net.dallarex.bam.viewModels

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.layout.PaddingValues
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.OffsetDateTime
import java.time.ZoneId
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ly.img.editor.core.library.LibraryCategory
import ly.img.engine.Engine
import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.data.constants.models.apiModels.calendar.Event
import net.dallarex.bam.data.constants.models.apiModels.createInviteResponse.CreateInviteData
import net.dallarex.bam.data.constants.models.apiModels.deleteAccount.DeleteAccount
import net.dallarex.bam.data.constants.models.apiModels.deleteAccount.DeleteAccountData
import net.dallarex.bam.data.constants.models.apiModels.filters.Filters
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.data.constants.models.apiModels.getMetadata.MetaDataData
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.apiModels.notifications.Link
import net.dallarex.bam.data.constants.models.apiModels.notifications.Meta
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.TaxonomyData
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.Team
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Album
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Creator
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Owner
import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContentData
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.data.constants.models.localModels.shareItem.RemoveMember
import net.dallarex.bam.di.HostSelectionInterceptor
import net.dallarex.bam.network.Repository

/**
 * Hilt injects this ViewModel. The Context is application-scoped, so keeping it here does not hold
 * on to an Activity.
 */
class MainViewModel @Inject constructor (
    private val repository: Repository,
    private val hostSelectionInterceptor: HostSelectionInterceptor,
    savedStateHandle: SavedStateHandle,
    @ApplicationContext private val applicationContext: Context
) : ViewModel() {

    // Initialize SDK objects
    private val engine = Engine.getInstance("ly.img.engine.bam")

    // Initialize screenRatio storage
    val aspectRatio = repository
        .aspectRatio
        .stateIn(viewModelScope, SharingStarted.Lazily, AspectRatio(false))

    // Initialize all incoming data
    val calendarData = repository
        .calendarData
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * With SharingStarted.Lazily, the repository flow is collected from the first subscriber until
     * viewModelScope is cancelled. Until the first emission, readers see the empty initial value.
     */
    val newestContentData = repository
        .newestContent
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val contentData = repository
        .contentData
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val notificationsData = repository
        .notificationsData
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val listInvitesData = repository
        .invitesList
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val recommendedContentData = repository
        .recommendedContent
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Placeholder with a count of 0 and no teams, shown until the repository emits.
     */
    val taxonomyData = repository
        .taxonomyData
        .stateIn(viewModelScope, SharingStarted.Lazily, TaxonomyData(0, emptyList<Team>()))

    private val stickersTaxonomyData = repository
        .stickerSets
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * The one-element list holding an empty string keeps this placeholder list non-empty.
     */
    val viewTeamData = repository
        .viewTeamData
        .stateIn(viewModelScope, SharingStarted.Lazily, ViewTeamData(emptyList(), "", "", listOf(""), false, null))

    /**
     * All-empty placeholder shown until real content data arrives.
     */
    val viewContentData = repository
        .viewContentData
        .stateIn(viewModelScope, SharingStarted.Lazily, ViewContentData(
            Album("", ""), false, "", Creator("", "", ""), Dimensions(0, 0), "", "", false, false,
            Owner("", "", ""), "", "", "", "", "", "", ""))

    private val teamMembers = repository
        .teamMembers
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Unlike the other sources, this stays the plain repository flow, with no initial value and no
     * stateIn sharing.
     */
    private val userData = repository
        .userData

    private val albumsData = repository
        .albumsData
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    private val announcements = repository
        .announcementsData
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Zero and null placeholder used until metadata arrives.
     */
    private val metaDataData = repository
        .metaDataData
        .stateIn(viewModelScope, SharingStarted.Lazily, MetaDataData(0, null, null, null, 0, null))

    // Initialize host environment settings
    val _isDev = MutableStateFlow(hostSelectionInterceptor.preferenceHelper.isDev())
    /**
     * Both flags are read from preferences once, at construction. They change later only when
     * assigned here.
     */
    val _isProd = MutableStateFlow(hostSelectionInterceptor.preferenceHelper.isProd())

    // Initialize storage for zoomImage functionality
    private val _currentItemNumber = MutableStateFlow(0)
    /**
     * Starts at 1.1, the same value the zoom handler uses as its lower bound and reset value.
     */
    private val _scale = MutableStateFlow(1.1f)

    private val _keyboardImageUri = MutableStateFlow("")

    // Zooming the grid updates the scale and the current item number in the background
    val _transformableGridState =
        MutableStateFlow(
            TransformableState { zoomChange, _, _ ->
                viewModelScope.launch(Dispatchers.IO) {
                    // The pinch factor multiplies the stored scale, so zoom builds up across
                    // events. For example, 1.5 * 1.2 = 1.8.
                    val currentValue = _scale.value
                    val newValue = currentValue.times(zoomChange)

                    // A result below 1.1 is dropped and the scale stays as it was. For example,
                    // 1.2 * 0.9 = 1.08 is ignored, so the scale cannot shrink below its starting
                    // value.
                    if (newValue < 1.1f) return@launch
                    // This reads _detailPagerPage, which is declared further down. That works
                    // because the lambda only runs on a gesture, after construction has finished.
                    val detailPagerPageValue = _detailPagerPage.value

                    // Going past 2.5 wraps the scale back to 1.1 instead of clamping it. For
                    // example, 2.2 * 1.2 = 2.64 becomes 1.1.
                    _scale.value = if (newValue > 2.5f) 1.1f else newValue
                    // Pages 0 to 2 map to the same item number, and later pages map to one less.
                    // For example, page 5 gives item 4 and page 2 gives item 2.
                    _currentItemNumber.value = if ( detailPagerPageValue > 2 ) detailPagerPageValue - 1 else detailPagerPageValue
                }
            }
        )

    /**
     * Page index 0 selects the first page until it is set.
     */
    private val _initialPagerPage = MutableStateFlow(0)
    // Initialize storage for contentPager
    private val _detailPagerPage = MutableStateFlow(0)

    // Initialize boolean switches for navigation
    val _openRegistration = MutableStateFlow(false)
    val _openCESDK = MutableStateFlow(false)
    val _openVESDK = MutableStateFlow(false)
    private val _openDesignEditor = MutableStateFlow(false)
    private val _openGoogleRegistration = MutableStateFlow(false)

    // Initialize boolean for invite dialog
    private val _openAcceptInviteDialog = MutableStateFlow(false)

    // Initialize current month shown on Calendar
    val _currentMonth: MutableStateFlow<OffsetDateTime> = MutableStateFlow(
        OffsetDateTime.now(ZoneId.systemDefault()))

    // Initialize CreateInviteData item
    val _currentInviteData = MutableStateFlow(CreateInviteData("", "0", "", "", ""))

    // Initialize boolean switches for forgot password screen
    val _openForgotPassword = MutableStateFlow(false)
    private val _sortableAlbumList = MutableStateFlow<List<ContentData>>(arrayListOf())
    val _openSignInWithEmail = MutableStateFlow(false)
    val _passwordResetSuccess = MutableStateFlow(false)

    // Initialize storage for importMediaView
    private val _openImportMediaView = MutableStateFlow(false)
    private val _importMediaUriList = MutableStateFlow<List<Uri>>(emptyList())
    private val _openEditScreen = MutableStateFlow(false)

    // Initialize boolean switches for delete, remove and edit dialogs
    private val _openDeleteAlbumDialog = MutableStateFlow(false)
    private val _openDeleteContentDialog = MutableStateFlow(false)
    private val _openRemoveTeamMemberDialog = MutableStateFlow(false)
    private val _openRemoveAlbumMemberDialog = MutableStateFlow(false)
    /**
     * Empty strings mean no member is chosen for removal yet.
     */
    private val _removeMemberData = MutableStateFlow(RemoveMember("", ""))
    private val _openDeleteTeamDialog = MutableStateFlow(false)
    private val _openEditTitle = MutableStateFlow(false)
    private val _openEditContentDialog = MutableStateFlow(false)
    private val _openEditAlbumDialog = MutableStateFlow(false)

    // Initialize notifications state
    private val _openNotifications = MutableStateFlow(false)
    private val _openEditTeamDialog = MutableStateFlow(false)
    /**
     * The placeholder Meta carries one empty Link, so its links list starts non-empty.
     */
    private val _notificationsMeta = MutableStateFlow(Meta(0, "", 0, listOf(Link(false, "", "")), "", 0, "", 0, 0))

    // Initialize boolean for editing mode of albums list
    val _editAlbumsMode = MutableStateFlow(false)

    // Initialize boolean for enable Search function
    val _isSearchActive = MutableStateFlow(false)
    val _searchTerm = MutableStateFlow("")

    private val _openBottomBar = MutableStateFlow(true)
    private val _openDetailPagerView = MutableStateFlow(false)

    // Initialize boolean for filter calendar dialog
    private val _openFilterMenu = MutableStateFlow(false)
    private val _calendarFilterTeams = MutableStateFlow<List<String>>(emptyList())

    // Initialize a storage for Filters
    private val _filters = MutableStateFlow(Filters())

    /**
     * Starts the same as _filter: every category is off and only "all_items" is on.
     */
    private val _filterLast = MutableStateFlow(
        mapOf(
            "favorites" to false,
            "user_uploads" to false,
            "images" to false,
            "videos" to false,
            "text" to false,
            "url" to false,
            "file" to false,
            "template" to false,
            "audio" to false,
            "all_items" to true
        )
    )

    // Initialize a storage for filters
    private val _filter = MutableStateFlow(
        mapOf(
            "favorites" to false,
            "user_uploads" to false,
            "images" to false,
            "videos" to false,
            "text" to false,
            "url" to false,
            "file" to false,
            "template" to false,
            "audio" to false,
            "all_items" to true
        )
    )

    // Initialize boolean for filter dialogs settings
    private val _openFilter = MutableStateFlow(false)

    // Initialize boolean for manage members dialog
    private val _openManageMembers = MutableStateFlow(false)

    // Initialize boolean for manage password dialog
    private val _openManagePassword = MutableStateFlow(false)

    // private list for the event(s) that will be edited
    private val _editEvent = MutableStateFlow<List<Event>>(emptyList())

    // Initialize boolean for deleting an account
    private val _openDeleteAccount = MutableStateFlow(false)

    // Initialize screen title
    private val _screenTitle = MutableLiveData("home")

    // Initialize albums (and teams) list for multi-select mode
    private val _selectedAlbumsList = MutableStateFlow<List<String>>(emptyList())
    private val _selectMode = MutableStateFlow(false)

    // Initialize selection date and event dates
    val _calendarSelection = MutableStateFlow(OffsetDateTime.now(ZoneId.systemDefault()))
    val _eventStartDate = MutableStateFlow(OffsetDateTime.now(ZoneId.systemDefault()))
    val _eventTeam = MutableStateFlow<List<CalendarData>>(emptyList())
    val _eventEndDate = MutableStateFlow(OffsetDateTime.now(ZoneId.systemDefault()))

    // Initialize String list that holds the starting and ending dates for calendar data paging
    val _calendarItemsRange = MutableStateFlow(mutableListOf(
        OffsetDateTime.now().minusDays(2).toString(),
        OffsetDateTime.now().plusDays(42).toString())
    )

    // Initialize list of selected content
    val _selectedContentList = MutableStateFlow<List<ContentData>>(emptyList())

    // Initialize PaddingValues for Scaffold content
    val _innerPadding = MutableStateFlow(PaddingValues())

    // Initialize current screen
    private val _currentScreen = MutableLiveData("myContent")

    // Initialize source Uri
    val _sourceUri = MutableStateFlow<Uri>(Uri.EMPTY)

    /**
     * A MediaItem with Uri.EMPTY and empty strings means no content has been created yet.
     */
    val _createdContentUri = MutableStateFlow(MediaItem(Uri.EMPTY, "", "", Uri.EMPTY, ""))
    val _createdContentPDFUri = MutableStateFlow(MediaItem(Uri.EMPTY, "", "", Uri.EMPTY, ""))

    // Initialize boolean switches for Password Reset screen
    val _openPasswordReset = MutableStateFlow(false)

    // Initialize ResetPassword data class
    val _passwordReset = MutableStateFlow(ResetPassword("", "", ""))

    // Initialize Links data classes for content and notifications
    private val _links = MutableStateFlow(Links("", "", null, null))
    /**
     * Written with its full package name because getContent.Links is already imported under the
     * short name.
     */
    private val _notificationsLinks = MutableStateFlow(
        net.dallarex.bam.data.constants.models.apiModels.notifications.Links("", "", null, null))

    // Initialize scroll up FAB button
    val _scrollUp = MutableLiveData(false)
    val _openBottomSheetScaffold = MutableStateFlow(false)
    val _openContentDetails = MutableStateFlow(false)
    val _openCreateEventDialog = MutableStateFlow(false)
    private val _allEvents = MutableStateFlow<Map<String, List<Event>>>(mutableMapOf())
    val _openUserProfile = MutableStateFlow(false)
    val _openPaywall = MutableStateFlow(false)
    val _openErrorDialog = MutableStateFlow(false)
    val _openShareAlbumsList = MutableStateFlow(false)
    val _isUploads = MutableStateFlow(false)
    val _isOwner = MutableStateFlow(false)
    val _isFavorites = MutableStateFlow(false)
    private val _errorMessages = MutableStateFlow<Map<String, String>>(emptyMap())

    private val _dialogData = MutableStateFlow(Dialog())
    private val _showDialogModal = MutableStateFlow(false)

    private val _showAddMediaButton = MutableStateFlow<Boolean>(true)

    val _loadingText = MutableStateFlow("")

    // Initialize loading flag for announcements
    private val _isLoadingAnnouncements = MutableStateFlow(false)

    // Initialize for album invite dialog
    val _openAlbumInviteDialog = MutableStateFlow(false)

    /**
     * A 1x1 ARGB_8888 bitmap, so observers get a non-null image before a real one is set.
     */
    private val _notificationBitmap = MutableLiveData(
        Bitmap.createBitmap(1, 1,
            Bitmap.Config.ARGB_8888))

    // Initialize for sharing team invite links
    val _openTeamInviteDialog = MutableStateFlow(false)

    // Initialize add content dialogs
    val _openAddContentDialog = MutableStateFlow(false)
    val _openAddTextContentDialog = MutableStateFlow(false)
    val _showFABLabel = MutableStateFlow(true)
    val _showTeamAlbums = MutableStateFlow(true)
    val _showPermission = MutableStateFlow(false)

    // Initialize edit and add url content dialogs and settings
    val _openEditTextContentDialog = MutableStateFlow(false)
    val _openAddUrlContentDialog = MutableStateFlow(false)
    val _openSettings = MutableStateFlow(false)

    val _isLoading = MutableStateFlow(false)
    val _isRefreshing = MutableStateFlow(false)
    val _isLoadingSpinner = MutableStateFlow(false)

    val _permissions = MutableStateFlow<ArrayList<String>>(arrayListOf())

    /**
     * StateFlow emits only when the new value is unequal to the current one. Changing this list in
     * place and setting the same instance again notifies no collector, so assign a new list
     * instead. The same holds for the other ArrayList-backed flows here.
     */
    private val _uploadJobs = MutableStateFlow(arrayListOf<Job>())

    private val _beamsLoggedIn = MutableStateFlow(false)

    private val _uploadAlbums = MutableStateFlow<ArrayList<String>>(arrayListOf())

    private val _albums = MutableStateFlow<List<AlbumsData>>(arrayListOf())
    private val _miniMenuType = MutableStateFlow("")

    val _stickerLibrary = MutableStateFlow(LibraryCategory.stickers)
    /**
     * Written with its full package name because StickerSet is not imported.
     */
    val _stickerSet = MutableStateFlow(emptyList<net.dallarex.bam.data.constants.models.apiModels.stickers.StickerSet>())

    private val _miniMenuAlbum = MutableStateFlow<ArrayList<ContentData>>(arrayListOf())

    private val _openSubcategory = MutableStateFlow<ArrayList<String>>(arrayListOf())
    private val _openLibraryView = MutableStateFlow(false)

    val _shareText = MutableStateFlow("")

    //*** Compose Views
    val _openAlbumsView = MutableStateFlow(false)
    private val _openMiniAlbumsView = MutableStateFlow(false)
    private val _openTeamCreationDialog = MutableStateFlow(false)

    val _sharedItems = MutableStateFlow<ArrayList<MediaItem>>(
        arrayListOf())

    private val _openAlbumCreationDialog = MutableStateFlow(false)
    private val _openSubcategories = MutableStateFlow(false)

    /**
     * The placeholder holds a one-element list containing an empty string, not an empty list.
     */
    private val _deleteAccountData = MutableStateFlow(DeleteAccount(DeleteAccountData(listOf("")), ""))

    private val _isMediaSaved = MutableStateFlow(false)
}
