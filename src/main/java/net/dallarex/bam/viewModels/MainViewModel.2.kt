package net.dallarex.bam.viewModels

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.layout.PaddingValues
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.OffsetDateTime
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import ly.img.editor.core.library.LibraryCategory
import ly.img.engine.Engine

import net.dallarex.bam.data.constants.models.apiModels.announcements.AnnouncementsData
import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.data.constants.models.apiModels.calendar.Event
import net.dallarex.bam.data.constants.models.apiModels.createInviteResponse.CreateInviteData
import net.dallarex.bam.data.constants.models.apiModels.deleteAccount.DeleteAccount
import net.dallarex.bam.data.constants.models.apiModels.filters.Filters
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.data.constants.models.apiModels.getMetadata.MetaDataData
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.apiModels.listInvites.ListInvitesData
import net.dallarex.bam.data.constants.models.apiModels.newestContent.NewestContentData
import net.dallarex.bam.data.constants.models.apiModels.notifications.Meta
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationData
import net.dallarex.bam.data.constants.models.apiModels.recommendedContent.RecommendedContentData
import net.dallarex.bam.data.constants.models.apiModels.stickers.StickerSet
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.TaxonomyData
import net.dallarex.bam.data.constants.models.apiModels.teamMembers.TeamMembersData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContentData
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.localModels.EventRestructured
import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.data.constants.models.localModels.shareItem.RemoveMember
import net.dallarex.bam.di.HostSelectionInterceptor
import net.dallarex.bam.network.Repository
import net.dallarex.bam.ui.components.imgly.CustomAssetSource

/**
 * Hilt builds this with the repository, the host interceptor and the application context. Holding
 * the application context rather than an activity context keeps no screen alive past its own
 * lifetime.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    private val repository: Repository,
    private val hostSelectionInterceptor: HostSelectionInterceptor,
    @ApplicationContext private val applicationContext: Context
) : ViewModel() {
    private val engine: Engine? = null
    /**
     * This is typed as a read-only StateFlow, so callers can read the repository's state through
     * it but can't emit into it.
     */
    val aspectRatio: StateFlow<AspectRatio?> = repository.aspectRatio

    val calendarData: StateFlow<List<CalendarData?>> = repository.calendarData

    val newestContentData: StateFlow<List<NewestContentData?>> = repository.newestContent

    val contentData: StateFlow<List<ContentData?>> = repository.contentData

    val notificationsData: StateFlow<List<NotificationData?>> = repository.notifications

    val listInvitesData: StateFlow<List<ListInvitesData?>> = repository.listInvites

    val recommendedContentData: StateFlow<List<RecommendedContentData?>> = repository.recommendedContent

    val taxonomyData: StateFlow<TaxonomyData?> = repository.taxonomyData

    val stickersTaxonomyData: StateFlow<List<StickerSet?>> = repository.stickersTaxonomyData

    val viewTeamData : StateFlow<ViewTeamData?> = repository.viewTeam

    val viewContentData: StateFlow<ViewContentData?> = repository.viewContent

    val teamMembers: StateFlow<List<TeamMembersData?>> = repository.teamMembers

    /**
     * asLiveData collects the repository flow only while an observer is active. It keeps
     * collecting for a short timeout after the last observer leaves, then stops until someone
     * observes again.
     */
    val userData: LiveData<UserDataData?> = repository.userData.asLiveData()

    val albumsData: StateFlow<List<AlbumsData?>> = repository.albumsData

    val announcements: StateFlow<List<AnnouncementsData?>> = repository.allAnnouncements

    val metaDataData: StateFlow<MetaDataData?> = repository.metaDataData

    /**
     * These are snapshots of the repository flags taken at construction. Later changes to
     * repository.isDev or repository.isProd don't reach these flows.
     */
    private val _isDev = MutableStateFlow(repository.isDev)
    private val _isProd = MutableStateFlow(repository.isProd)
    /**
     * A MutableStateFlow drops an assignment that equals its current value. To notify collectors,
     * list and map state here must be replaced with a new, unequal value.
     */
    private val _currentItemNumber = MutableStateFlow(0)
    private val _scale = MutableStateFlow(1f)
    private val _keyboardImageUri = MutableStateFlow("")
    /**
     * This stays null until a TransformableState is assigned, so readers must handle the absent
     * case.
     */
    private val _transformableGridState = MutableStateFlow<TransformableState?>(null)
    private val _initialPagerPage = MutableStateFlow(0)
    private val _detailPagerPage = MutableStateFlow(0)
    private val _openRegistration = MutableStateFlow(false)
    private val _openCESDK = MutableStateFlow(false)
    private val _openVESDK = MutableStateFlow(false)
    private val _openDesignEditor = MutableStateFlow(false)
    private val _openGoogleRegistration = MutableStateFlow(false)
    private val _openAcceptInviteDialog = MutableStateFlow(false)
    /**
     * This is evaluated once, when the view model is created. The day is set to 1 while the time
     * of day and offset are kept, so a view model created on the 17th at 14:30 holds the 1st at
     * 14:30 of that month.
     */
    private val _currentMonth = MutableStateFlow(OffsetDateTime.now().withDayOfMonth(1))
    private val _currentInviteData = MutableStateFlow<CreateInviteData?>(null)
    private val _openForgotPassword = MutableStateFlow(false)
    private val _sortableAlbumList = MutableStateFlow(listOf<ContentData?>())
    private val _openSignInWithEmail = MutableStateFlow(false)
    private val _passwordResetSuccess = MutableStateFlow(false)
    private val _openImportMediaView = MutableStateFlow(false)
    private val _importMediaUriList = MutableStateFlow(listOf<Uri?>())
    private val _openEditScreen = MutableStateFlow(false)
    private val _openDeleteAlbumDialog = MutableStateFlow(false)
    private val _openDeleteContentDialog = MutableStateFlow(false)
    private val _openRemoveTeamMemberDialog = MutableStateFlow(false)
    private val _openRemoveAlbumMemberDialog = MutableStateFlow(false)
    private val _removeMemberData = MutableStateFlow<RemoveMember?>(null)
    private val _openDeleteTeamDialog = MutableStateFlow(false)
    private val _openEditTitle = MutableStateFlow(false)
    private val _openEditContentDialog = MutableStateFlow(false)
    private val _openEditAlbumDialog = MutableStateFlow(false)
    private val _openNotifications = MutableStateFlow(false)
    private val _openEditTeamDialog = MutableStateFlow(false)
    private val _notificationsMeta = MutableStateFlow<Meta?>(null)
    private val _editAlbumsMode = MutableStateFlow<Boolean>(false)
    private val _isSearchActive = MutableStateFlow(false)
    private val _searchTerm = MutableStateFlow("")
    private val _openBottomBar = MutableStateFlow<Boolean>(true)
    private val _openDetailPagerView = MutableStateFlow(false)
    private val _openFilterMenu = MutableStateFlow(false)
    /**
     * Null is a separate state from an empty list, so code reading this has to handle both.
     */
    private val _calendarFilterTeams = MutableStateFlow<List<String>?>(null)
    private val _filters = MutableStateFlow<Filters?>(null)
    private val _filterLast = MutableStateFlow<Map<String, Boolean>?>(null)
    private val _filter = MutableStateFlow<Map<String, Boolean>?>(null)
    private val _openFilter = MutableStateFlow(false)
    private val _openManageMembers = MutableStateFlow(false)
    private val _openManagePassword = MutableStateFlow(false)
    private val _editEvent = MutableStateFlow<List<Event?>?>(null)
    private val _openDeleteAccount = MutableStateFlow<Boolean>(false)
    /**
     * Unlike the StateFlows here, LiveData dispatches every setValue, even when the value is
     * unchanged. setValue must run on the main thread; other threads use postValue.
     */
    private val _screenTitle = MutableLiveData<String?>(null)
    private val _selectedAlbumsList = MutableStateFlow(listOf<String?>())
    private val _selectMode = MutableStateFlow(false)
    /**
     * Unlike the month value, this keeps the full creation instant. Neither value moves forward on
     * its own if the view model outlives the day or month it was created in.
     */
    private val _calendarSelection = MutableStateFlow(OffsetDateTime.now())
    private val _eventStartDate = MutableStateFlow<OffsetDateTime?>(null)
    private val _eventTeam = MutableStateFlow<List<CalendarData?>?>(null)
    private val _eventEndDate = MutableStateFlow<OffsetDateTime?>(null)
    private val _calendarItemsRange = MutableStateFlow(listOf<String>())
    private val _selectedContentList = MutableStateFlow(listOf<ContentData?>())
    /**
     * PaddingValues() is zero on every side until real padding is assigned.
     */
    private val _innerPadding = MutableStateFlow(PaddingValues())
    private val _currentScreen = MutableLiveData<String?>(null)
    private val _sourceUri = MutableStateFlow<Uri?>(null)
    private val _createdContentUri = MutableStateFlow<MediaItem?>(null)
    private val _createdContentPDFUri = MutableStateFlow<MediaItem?>(null)
    private val _openPasswordReset = MutableStateFlow(false)
    private val _passwordReset = MutableStateFlow<ResetPassword?>(null)
    private val _links = MutableStateFlow<Links?>(null)
    private val _notificationsLinks = MutableStateFlow<net.dallarex.bam.data.constants.models.apiModels.notifications.Links?>(null)
    private val _scrollUp = MutableLiveData<Boolean?>(null)
    private val _openBottomSheetScaffold = MutableStateFlow<Boolean>(false)
    private val _openContentDetails = MutableStateFlow<Boolean>(false)
    private val _openCreateEventDialog = MutableStateFlow(false)
    private val _allEvents = MutableStateFlow<Map<Int, List<EventRestructured?>?>?>(null)
    private val _openUserProfile = MutableStateFlow(false)
    private val _openPaywall = MutableStateFlow(false)
    private val _openErrorDialog = MutableStateFlow(false)
    private val _openShareAlbumsList = MutableStateFlow(false)
    private val _isUploads = MutableStateFlow(true)
    private val _isOwner = MutableStateFlow(false)
    private val _isFavorites = MutableStateFlow(false)
    private val _errorMessages = MutableStateFlow<Map<String, List<String>>?>(null)
    private val _dialogData = MutableStateFlow<Dialog?>(null)
    private val _showDialogModal = MutableStateFlow(false)
    private val _showAddMediaButton = MutableStateFlow<Boolean>(true)
    private val _loadingText = MutableStateFlow<String?>(null)
    private val _isLoadingAnnouncements = MutableStateFlow(false)
    private val _openAlbumInviteDialog = MutableStateFlow(false)
    private val _notificationBitmap = MutableLiveData<Bitmap?>(null)
    private val _openTeamInviteDialog = MutableStateFlow(false)
    private val _openAddContentDialog = MutableStateFlow(false)
    private val _openAddTextContentDialog = MutableStateFlow(false)
    private val _showFABLabel = MutableStateFlow(true)
    private val _showTeamAlbums = MutableStateFlow(false)
    private val _showPermission = MutableStateFlow(true)
    private val _openEditTextContentDialog = MutableStateFlow(false)
    private val _openAddUrlContentDialog = MutableStateFlow(false)
    private val _openSettings = MutableStateFlow(false)
    private val _isLoading = MutableStateFlow(false)
    private val _isRefreshing = MutableStateFlow(false)
    private val _isLoadingSpinner = MutableStateFlow(false)
    private val _permissions = MutableStateFlow<List<String>?>(null)
    private val _uploadJobs = MutableStateFlow(listOf<CoroutineScope?>())

    /**
     * This is true only when both a token and a device id are present at construction. Storing or
     * clearing either one later leaves this flow unchanged until it is assigned again.
     */
    private val _beamsLoggedIn = MutableStateFlow(
        (repository.getToken() != null) &&
                (repository.getDeviceId() != null)
    )
    /**
     * The repository's albumsList value at construction becomes the initial value here. A later
     * reassignment in the repository isn't seen by this flow.
     */
    private val _uploadAlbums = MutableStateFlow(repository.albumsList)
    private val _albums = MutableStateFlow(listOf<AlbumsData?>())
    private val _miniMenuType = MutableStateFlow("albums")
    /**
     * The sticker category starts as the editor's own; setStickerLibrary replaces it.
     */
    private val _stickerLibrary = MutableStateFlow(LibraryCategory.stickers)

    private val _stickerSet = MutableStateFlow(listOf<CustomAssetSource?>())
    private val _miniMenuAlbum = MutableStateFlow(listOf<String?>())
    private val _openSubcategory = MutableStateFlow(listOf<String?>())
    private val _openLibraryView = MutableStateFlow(false)
    private val _shareText = MutableStateFlow("")
    private val _openAlbumsView = MutableStateFlow(false)
    private val _openMiniAlbumsView = MutableStateFlow(false)
    private val _openTeamCreationDialog = MutableStateFlow(false)
    private val _sharedItems = MutableStateFlow(listOf<ContentData>())
    private val _openAlbumCreationDialog = MutableStateFlow(false)
    private val _openSubcategories = MutableStateFlow(false)
    private val _deleteAccountData = MutableStateFlow<DeleteAccount?>(null)
    private val _isMediaSaved = MutableStateFlow(false)
    private var job: Job? = null

}
