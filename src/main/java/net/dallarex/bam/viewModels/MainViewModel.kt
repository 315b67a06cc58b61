/*
 * Keeps the app-wide screen, dialog, selection and session state for the Compose UI, and runs its
 * network actions through Repository. Repository streams are re-exposed as StateFlows started
 * lazily in viewModelScope. Local state lives in MutableStateFlows whose setters mostly write from
 * a coroutine on Dispatchers.IO, so collectors see a change only after the call returns. Most
 * network methods take the bearer token from the userData LiveData, skip the call without one, and
 * send failed responses to handleErrors. Successes chain into reloads such as getCalendar,
 * getTaxonomy, getViewTeamData or getContent. Uploads pass through createFileInfoItem, preFlight,
 * postToS3 and createContent; downloads pass through getRedirect, downloadFile and
 * DownloadManager.
 */
package net.dallarex.bam.viewModels

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.HandlerThread
import android.provider.OpenableColumns
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.annotation.RequiresApi
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.layout.PaddingValues
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.exceptions.ClearCredentialException
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pusher.pushnotifications.PushNotifications
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import io.intercom.android.sdk.Company
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomError
import io.intercom.android.sdk.IntercomStatusCallback
import io.intercom.android.sdk.UserAttributes
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.nio.ByteBuffer
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.ArrayList
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ly.img.editor.core.library.LibraryCategory
import ly.img.engine.Engine
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.apiModels.calendar.CalendarData
import net.dallarex.bam.data.constants.models.apiModels.calendar.Event
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createInviteResponse.CreateInviteData
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.apiModels.deleteAccount.DeleteAccount
import net.dallarex.bam.data.constants.models.apiModels.deleteAccount.DeleteAccountData
import net.dallarex.bam.data.constants.models.apiModels.filters.Filters
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getContent.Dimensions
import net.dallarex.bam.data.constants.models.apiModels.getContent.Links
import net.dallarex.bam.data.constants.models.apiModels.getMetadata.MetaDataData
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.data.constants.models.apiModels.notifications.Link
import net.dallarex.bam.data.constants.models.apiModels.notifications.Links as NotificationLinks
import net.dallarex.bam.data.constants.models.apiModels.notifications.Meta
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationCount
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.TaxonomyData
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.Team
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Album
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Creator
import net.dallarex.bam.data.constants.models.apiModels.viewContent.Owner
import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContentData
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeamData
import net.dallarex.bam.data.constants.models.callBodies.EditAlbumContentBody
import net.dallarex.bam.data.constants.models.callBodies.IDListBody
import net.dallarex.bam.data.constants.models.localModels.AlbumInvite
import net.dallarex.bam.data.constants.models.localModels.CreateContentData
import net.dallarex.bam.data.constants.models.localModels.EventRestructured
import net.dallarex.bam.data.constants.models.localModels.LoginWithGoogle
import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.data.constants.models.localModels.MoveCopyContent
import net.dallarex.bam.data.constants.models.localModels.RegisterWithGoogle
import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.data.constants.models.localModels.TeamInvite
import net.dallarex.bam.data.constants.models.localModels.UpdateContent
import net.dallarex.bam.data.constants.models.localModels.UpdateTeam
import net.dallarex.bam.data.constants.models.localModels.UpdateUserProfile
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio
import net.dallarex.bam.data.constants.models.localModels.calendarBody.CreateCalendarBody
import net.dallarex.bam.data.constants.models.localModels.calendarBody.GetCalendarBody
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.data.constants.models.localModels.shareItem.RemoveMember
import net.dallarex.bam.data.constants.models.localModels.shareItem.ShareItem
import net.dallarex.bam.data.constants.models.localModels.sortContent.SortContent
import net.dallarex.bam.di.HostSelectionInterceptor
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.network.Repository
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.ui.components.imgly.CustomAssetSource
import net.dallarex.bam.ui.components.utility.share
import net.dallarex.bam.utility.LogUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/**
 * Hilt injects the repository, the host interceptor and the application Context. Because the
 * Context is the application one, the file, resource, DownloadManager and receiver work below is
 * not tied to any single Activity. Most members below follow one pattern: a public read-only
 * StateFlow view over a MutableStateFlow, plus a setter that launches a coroutine on
 * Dispatchers.IO to write it. The new value is therefore not yet visible when the setter returns,
 * and two quick calls to the same setter land in whatever order their coroutines run.
 */
@HiltViewModel
class MainViewModel @Inject constructor (
    internal val repository: Repository,
    internal val hostSelectionInterceptor: HostSelectionInterceptor,
    savedStateHandle: SavedStateHandle,
    @ApplicationContext internal val applicationContext: Context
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
     * SharingStarted.Lazily starts collecting the repository flow when the first subscriber
     * arrives. It then keeps collecting for the whole life of viewModelScope, even after every
     * subscriber has gone. Until the repository emits, readers get the empty list supplied as the
     * initial value. The other repository streams below follow the same pattern with their own
     * placeholders.
     */
    val newestContentData = repository
        .newestContent
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * filterNotNull drops null emissions, so this keeps its last non-null list instead of going
     * back to null. Code below reads it by position: saveToAlbum and deleteUserContent index
     * contentData.first() by the detail pager page, and sortAlbum indexes its value by toIndex, so
     * those numbers must refer to this same list. first() on a StateFlow returns the current value
     * at once, which is the empty initial list until the repository has emitted.
     */
    val contentData = repository
        .contentData
        .filterNotNull().stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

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
     * The placeholder has a zero count and no teams, so screens can render before the first
     * taxonomy load without null checks.
     */
    val taxonomyData = repository
        .taxonomyData
        .stateIn(viewModelScope, SharingStarted.Lazily, TaxonomyData(0, emptyList<Team>()))

    val stickersTaxonomyData = repository
        .stickerSets
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * The placeholder lets code read viewTeamData.value without null checks. postAlbum,
     * removeTeamMember, removeAlbumMember, editTeam, deleteAlbumById and acceptInvite all reload
     * by viewTeamData.value.id. Before any team has loaded, that id is whatever this placeholder
     * holds.
     */
    val viewTeamData = repository
        .viewTeamData
        .stateIn(viewModelScope, SharingStarted.Lazily, ViewTeamData(emptyList(), "", "", listOf(""), false, null))

    /**
     * Placeholder of empty strings, false flags and 0 by 0 dimensions, held until the repository
     * emits the first viewed item, so detail screens can read every field immediately.
     */
    val viewContentData = repository
        .viewContentData
        .stateIn(viewModelScope, SharingStarted.Lazily, ViewContentData(
            Album("", ""), false, "", Creator("", "", ""), Dimensions(0, 0), "", "", false, false,
            Owner("", "", ""), "", "", "", "", "", "", ""))

    /**
     * getTeamMembers reads no response body. On success, the list seen here is only what the
     * repository's teamMembers stream emits.
     */
    val teamMembers = repository
        .teamMembers
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Unlike the other sources, this stays the plain repository LiveData, with no initial value and no
     * stateIn sharing.
     */
    val userData: LiveData<UserDataData?> = repository
        .userData

    /**
     * Same filterNotNull handling as contentData: null emissions are skipped and the last album
     * list stays.
     */
    val albumsData = repository
        .albumsData
        .filterNotNull().stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    val announcements = repository
        .announcementsData
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Zero and null placeholder. getMetadata and deleteMetadata call the repository and never
     * write this flow themselves.
     */
    val metaDataData = repository
        .metaDataData
        .stateIn(viewModelScope, SharingStarted.Lazily, MetaDataData(0, null, null, null, 0, null))

    // Initialize host environment settings
    val _isDev = MutableStateFlow(hostSelectionInterceptor.preferenceHelper.isDev())
    /**
     * Both environment flags are read once from the interceptor's PreferenceHelper when the view
     * model is built. They are public MutableStateFlows, so code holding the view model can write
     * them directly as well as going through setEnvironment.
     */
    val _isProd = MutableStateFlow(hostSelectionInterceptor.preferenceHelper.isProd())

    // Initialize storage for zoomImage functionality
    internal val _currentItemNumber = MutableStateFlow(0)
    /**
     * 1.1 is the floor the grid zoom handler keeps. It ignores gestures that would go below it and
     * folds values above 2.5 back to 1.1.
     */
    internal val _scale = MutableStateFlow(1.1f)

    internal val _keyboardImageUri = MutableStateFlow("")

    // Zooming the grid updates the scale and the current item number in the background
    val _transformableGridState =
        MutableStateFlow(
            TransformableState { zoomChange, _, _ ->
                viewModelScope.launch(Dispatchers.IO) {
                    // TransformableState reports each gesture step as a multiplicative factor, so
                    // the new scale is the stored scale times that factor: 1.5 with a factor of
                    // 1.2 gives 1.8. Each gesture event launches its own IO coroutine for this
                    // read and write.
                    val currentValue = _scale.value
                    val newValue = currentValue.times(zoomChange)

                    // A result below 1.1 is dropped entirely, leaving both the scale and the
                    // current item number unchanged. For example, from 1.2 a factor of 0.9 gives
                    // 1.08, and nothing happens.
                    if (newValue < 1.1f) return@launch
                    // The pager page is read when the gesture fires. _detailPagerPage is declared
                    // further down the class, but this lambda only runs after construction has
                    // finished, so the field is initialized by then.
                    val detailPagerPageValue = _detailPagerPage.value

                    // Above 2.5 the scale wraps back to 1.1 rather than stopping at 2.5. For
                    // example, 2.4 times 1.1 is 2.64, which resets the grid to 1.1.
                    _scale.value = if (newValue > 2.5f) 1.1f else newValue
                    // Pages above 2 are shifted down by one, and lower pages are copied as they
                    // are. Page 5 gives 4, page 3 gives 2, and page 2 also gives 2, so pages 2 and
                    // 3 map to the same item number.
                    _currentItemNumber.value = if ( detailPagerPageValue > 2 ) detailPagerPageValue - 1 else detailPagerPageValue
                }
            }
        )

    /**
     * Internal, so module code can write it directly as well as through setInitialPagerPage. It is
     * distinct from _detailPagerPage, which saveToAlbum and deleteUserContent use as the index of
     * the item currently shown.
     */
    internal val _initialPagerPage = MutableStateFlow(0)
    // Initialize storage for contentPager
    private val _detailPagerPage = MutableStateFlow(0)

    // Initialize boolean switches for navigation
    val _openRegistration = MutableStateFlow(false)
    /**
     * downloadFileCoroutine sets this when an image is opened for editing, and sets _openVESDK
     * when a video is. In both cases it first fills _createdContentUri with the item to edit.
     */
    val _openCESDK = MutableStateFlow(false)
    val _openVESDK = MutableStateFlow(false)
    private val _openDesignEditor = MutableStateFlow(false)
    /**
     * loginWithGoogle sets this when the server answers 401, and registerWithGoogle clears it
     * after a successful registration.
     */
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
    /**
     * The reorderable album list. setSortableAlbumList changes it by add and remove positions
     * through emitSortableAlbumList.
     */
    private val _sortableAlbumList = MutableStateFlow<List<ContentData>>(arrayListOf())
    val _openSignInWithEmail = MutableStateFlow(false)
    val _passwordResetSuccess = MutableStateFlow(false)

    // Initialize storage for importMediaView
    private val _openImportMediaView = MutableStateFlow(false)
    /**
     * Picked media waiting for import. importMediaLoop launches one import coroutine per entry.
     * postToS3 checks whether the list holds exactly one entry to decide how a failed upload moves
     * _currentItemNumber. A 402 from createContent clears the list.
     */
    internal val _importMediaUriList = MutableStateFlow<List<Uri>>(emptyList())
    private val _openEditScreen = MutableStateFlow(false)

    // Initialize boolean switches for delete, remove and edit dialogs
    private val _openDeleteAlbumDialog = MutableStateFlow(false)
    private val _openDeleteContentDialog = MutableStateFlow(false)
    private val _openRemoveTeamMemberDialog = MutableStateFlow(false)
    internal val _openRemoveAlbumMemberDialog = MutableStateFlow(false)
    /**
     * The member chosen in a removal dialog, stored so the confirmation can act on it later. The
     * pair of empty strings is only the initial value.
     */
    internal val _removeMemberData = MutableStateFlow(RemoveMember("", ""))
    private val _openDeleteTeamDialog = MutableStateFlow(false)
    private val _openEditTitle = MutableStateFlow(false)
    private val _openEditContentDialog = MutableStateFlow(false)
    private val _openEditAlbumDialog = MutableStateFlow(false)

    // Initialize notifications state
    private val _openNotifications = MutableStateFlow(false)
    private val _openEditTeamDialog = MutableStateFlow(false)
    /**
     * Initial meta with zero counts and one empty link. getNotificationCount replaces the whole
     * object, keeping only the total and unread counts from the server and fixed defaults for
     * every other field.
     */
    private val _notificationsMeta = MutableStateFlow(Meta(0, "", 0, listOf(Link(false, "", "")), "", 0, "", 0, 0))

    // Initialize boolean for editing mode of albums list
    val _editAlbumsMode = MutableStateFlow(false)

    // Initialize boolean for enable Search function
    val _isSearchActive = MutableStateFlow(false)
    val _searchTerm = MutableStateFlow("")

    internal val _openBottomBar = MutableStateFlow(true)
    internal val _openDetailPagerView = MutableStateFlow(false)

    // Initialize boolean for filter calendar dialog
    private val _openFilterMenu = MutableStateFlow(false)
    /**
     * Team ids that calendar requests include. getCalendar copies this list into the include field
     * of every request body it sends, replacing whatever the caller put there. That makes this
     * flow the only source of the calendar team filter.
     */
    private val _calendarFilterTeams = MutableStateFlow<List<String>>(emptyList())

    // Initialize a storage for Filters
    internal val _filters = MutableStateFlow(Filters())

    /**
     * Starts with the same keys and defaults as _filter below: every type off and all_items on. It
     * is only ever replaced as a whole by setFilterLast, and clearAllFilters resets _filter but
     * not this one.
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
    internal val _filter = MutableStateFlow(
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
    internal val _selectedAlbumsList = MutableStateFlow<List<String>>(emptyList())
    private val _selectMode = MutableStateFlow(false)

    // Initialize selection date and event dates
    val _calendarSelection = MutableStateFlow(OffsetDateTime.now(ZoneId.systemDefault()))
    /**
     * Start and end both default to the moment of construction in the system zone, so an event
     * dialog left untouched holds the same instant for both.
     */
    val _eventStartDate = MutableStateFlow(OffsetDateTime.now(ZoneId.systemDefault()))
    val _eventTeam = MutableStateFlow<List<CalendarData>>(emptyList())
    val _eventEndDate = MutableStateFlow(OffsetDateTime.now(ZoneId.systemDefault()))

    // Initialize String list that holds the starting and ending dates for calendar data paging
    val _calendarItemsRange = MutableStateFlow<List<String>>(mutableListOf(
        OffsetDateTime.now().minusDays(2).toString(),
        OffsetDateTime.now().plusDays(42).toString())
    )

    // Initialize list of selected content
    val _selectedContentList = MutableStateFlow<List<ContentData>>(emptyList())

    // Initialize PaddingValues for Scaffold content
    val _innerPadding = MutableStateFlow(PaddingValues())

    // Initialize current screen
    internal val _currentScreen = MutableLiveData("myContent")

    // Initialize source Uri
    val _sourceUri = MutableStateFlow<Uri>(Uri.EMPTY)

    /**
     * The media item handed to the editors. createEditedMediaItem writes it either with a cached
     * scene file as its blob URI (type template) or with the picked URI. downloadFileCoroutine
     * writes it with the item's full URL before opening an editor.
     */
    val _createdContentUri = MutableStateFlow(MediaItem(Uri.EMPTY, "", "", Uri.EMPTY, ""))
    /**
     * PDF counterpart of _createdContentUri. createEditedMediaItem writes here instead when its
     * isPDF argument is true, with type file.
     */
    val _createdContentPDFUri = MutableStateFlow(MediaItem(Uri.EMPTY, "", "", Uri.EMPTY, ""))

    // Initialize boolean switches for Password Reset screen
    val _openPasswordReset = MutableStateFlow(false)

    // Initialize ResetPassword data class
    val _passwordReset = MutableStateFlow(ResetPassword("", "", ""))

    // Initialize Links data classes for content and notifications
    private val _links = MutableStateFlow(Links("", "", null, null))
    /**
     * Written with its full package name because the plain name Links already refers to the
     * content links type imported above. NotificationLinks is an import alias for this same class.
     */
    private val _notificationsLinks = MutableStateFlow(
        net.dallarex.bam.data.constants.models.apiModels.notifications.Links("", "", null, null))

    // Initialize scroll up FAB button
    val _scrollUp = MutableLiveData(false)
    val _openBottomSheetScaffold = MutableStateFlow(false)
    val _openContentDetails = MutableStateFlow(false)
    val _openCreateEventDialog = MutableStateFlow(false)
    /**
     * Calendar events grouped under Int keys. setAllEvents passes each calendar response to
     * processAllEvents, which writes this map, and getCalendar calls setAllEvents on every
     * successful load.
     */
    internal val _allEvents = MutableStateFlow<Map<Int, List<EventRestructured>>>(mutableMapOf())
    val _openUserProfile = MutableStateFlow(false)
    val _openPaywall = MutableStateFlow(false)
    val _openErrorDialog = MutableStateFlow(false)
    val _openShareAlbumsList = MutableStateFlow(false)
    /**
     * _isUploads and _isFavorites are set as a pair. setIsUploads clears favourites,
     * setIsFavorites clears uploads, and clearAllFilters and setAlbums clear both, so these
     * setters never leave both true.
     */
    val _isUploads = MutableStateFlow(false)
    val _isOwner = MutableStateFlow(false)
    val _isFavorites = MutableStateFlow(false)
    /**
     * String-keyed lists of messages. setErrorMessages replaces the whole map at once rather than
     * merging.
     */
    private val _errorMessages = MutableStateFlow<Map<String, List<String>>>(emptyMap())

    /**
     * The dialog content and its visibility are separate flows. setDialogModal writes both through
     * emitDialogModal, while several 204 responses only set _showDialogModal to true and reuse
     * whatever dialog data is already stored.
     */
    internal val _dialogData = MutableStateFlow(Dialog())
    internal val _showDialogModal = MutableStateFlow(false)

    private val _showAddMediaButton = MutableStateFlow<Boolean>(true)

    val _loadingText = MutableStateFlow("")

    // Initialize loading flag for announcements
    private val _isLoadingAnnouncements = MutableStateFlow(false)

    // Initialize for album invite dialog
    val _openAlbumInviteDialog = MutableStateFlow(false)

    /**
     * Starts as a 1 by 1 ARGB_8888 bitmap rather than null, so observers always receive a bitmap
     * object. setNotificationBitmap replaces it with postValue from its IO coroutine.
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

    /**
     * _isLoading is the general busy flag, _isRefreshing the pull-to-refresh flag and
     * _isLoadingSpinner the spinner flag. Loaders choose between the last two with their isLoading
     * argument (1 for refresh, 2 for spinner) and clear all three when they finish.
     */
    val _isLoading = MutableStateFlow(false)
    val _isRefreshing = MutableStateFlow(false)
    val _isLoadingSpinner = MutableStateFlow(false)

    /**
     * Permission strings for the album last opened. getViewAlbum fills this from the album's
     * permissions list.
     */
    val _permissions = MutableStateFlow<List<String>>(arrayListOf())

    /**
     * Upload coroutine scopes, held in a mutable list. preFlight, postToS3, createContent and the
     * video path of createFileInfoItem each add their own scope inside synchronized(_uploadJobs).
     * A 402 from createContent cancels every scope in the list and then replaces the list. Because
     * the adds mutate the list in place, collectors of uploadJobs are not notified of them.
     */
    internal val _uploadJobs = MutableStateFlow<MutableList<CoroutineScope>>(arrayListOf())

    private val _beamsLoggedIn = MutableStateFlow(false)

    /**
     * Album ids that every createContent call sends with the new item. createContent calls
     * setUploadAlbums(null) after a 402.
     */
    internal val _uploadAlbums = MutableStateFlow<List<String>>(arrayListOf())

    /**
     * The albums the library is currently scoped to. setAlbums fills it, together with the
     * selection of their ids. editAlbum replaces it with the edited album, and clearAllFilters
     * empties it.
     */
    internal val _albums = MutableStateFlow<List<AlbumsData>>(arrayListOf())
    private val _miniMenuType = MutableStateFlow("")

    /**
     * Starts at the library's standard sticker category. updateStickerLibrary, reached through
     * setStickerLibrary with a non-null list, replaces it.
     */
    val _stickerLibrary = MutableStateFlow(LibraryCategory.stickers)
    /**
     * One CustomAssetSource per sticker set. getStickerTaxonomy builds the list and passes it to
     * setStickerSet.
     */
    val _stickerSet = MutableStateFlow(emptyList<CustomAssetSource>())

    internal val _miniMenuAlbum = MutableStateFlow<List<String>>(arrayListOf())

    internal val _openSubcategory = MutableStateFlow<List<String>>(arrayListOf())
    internal val _openLibraryView = MutableStateFlow(false)

    /**
     * Text or URL waiting to be shared or added. getMetadata stores the URL here before fetching
     * and clears it on failure. setShareText with forText true also opens the text dialog, and a
     * successful createContent resets this to an empty string.
     */
    val _shareText = MutableStateFlow("")

    //*** Compose Views
    val _openAlbumsView = MutableStateFlow(false)
    private val _openMiniAlbumsView = MutableStateFlow(false)
    private val _openTeamCreationDialog = MutableStateFlow(false)

    /**
     * Nullable, unlike most lists here. downloadFileCoroutine stores the items being shared in it
     * before their download starts.
     */
    val _sharedItems = MutableStateFlow<List<ContentData>?>(
        arrayListOf())

    private val _openAlbumCreationDialog = MutableStateFlow(false)
    private val _openSubcategories = MutableStateFlow(false)

    /**
     * Placeholder holding one empty reason and an empty string. getDeleteAccountList resets to
     * this same value before each load, so a failed load never shows a previous list.
     */
    private val _deleteAccountData = MutableStateFlow(DeleteAccount(DeleteAccountData(listOf("")), ""))

    internal val _isMediaSaved = MutableStateFlow(false)

    fun getHostSelectionInterceptor(): HostSelectionInterceptor = hostSelectionInterceptor
    fun getApplicationContext(): Context = applicationContext
    fun getEngine(): Engine = engine

    /**
     * The only cleanup step here is stopping the editor engine fetched at construction. The
     * ViewModel base class cancels viewModelScope, and any uploads or loads still running in it,
     * separately from this override.
     */
    override fun onCleared() {
        engine.stop()
    }

    //main helpers
    //----------

    var job: Job? = null

    //----------
    //----------

    //Environment
    //----------
    val isDev get() = _isDev.asStateFlow()
    val isProd get() = _isProd.asStateFlow()
    /**
     * Delegates to setEnvironmentWork on an IO coroutine. isDev and isProd are not written in this
     * method.
     */
    fun setEnvironment(mode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            setEnvironmentWork(mode)
        }
    }
    //----------

    fun deleteMetadata() {
        // createContent calls this after every successful item, in a coroutine of its own.
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteMetadata()
        }
    }

    //CurrentItemNumber
    //----------
    val currentItemNumber get() = _currentItemNumber.asStateFlow()

    //----------

    //Scale
    //----------
    val scale get() = _scale.asStateFlow()
    /**
     * Writes the value as given, including values below 1.1 or above 2.5 that the grid zoom
     * handler would never produce.
     */
    fun setScale(data: Float) {
        viewModelScope.launch(Dispatchers.IO) {
            _scale.value = data
        }
    }
    //----------

    //KeyboardImageUri
    //----------
    val keyboardImageUri get() = _keyboardImageUri.asStateFlow()
    //----------

    //TransformableGridState
    //----------
    val transformableGridState get() = _transformableGridState.asStateFlow()
    /**
     * Replacing the object swaps the whole gesture handler. The default handler above updates
     * _scale and _currentItemNumber, while a replacement only does what its own lambda does.
     */
    fun setTransformableGridState(data: TransformableState) {
        viewModelScope.launch(Dispatchers.IO) {
            _transformableGridState.value = data
        }
    }
    //----------

    //INITIAL PAGER PAGE
    //----------
    val initialPagerPage get() = _initialPagerPage.asStateFlow()
    fun setInitialPagerPage(data: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            _initialPagerPage.value = data
        }
    }
    //----------

    //DETAIL PAGER PAGE
    //----------
    val detailPagerPage get() = _detailPagerPage.asStateFlow()
    fun setDetailPagerPage(data: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            _detailPagerPage.value = data
        }
    }
    //----------
    val openRegistration get() = _openRegistration.asStateFlow()
    //----------
    fun setOpenRegistration(enabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openRegistration.value = enabled
        }
    }

    val openCESDK get() = _openCESDK.asStateFlow()
    //----------
    fun setOpenCESDK(enabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openCESDK.value = enabled
        }
    }
    //----------
    val openVESDK get() = _openVESDK.asStateFlow()
    //----------
    fun setOpenVESDK(enabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openVESDK.value = enabled
        }
    }
    //----------
    val openDesignEditor get() = _openDesignEditor.asStateFlow()
    //----------
    fun setOpenDesignEditor(enabled: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openDesignEditor.value = enabled
        }
    }
    //----------
    val openGoogleRegistration get() = _openGoogleRegistration.asStateFlow()
    //----------

    val openAcceptInviteDialog = _openAcceptInviteDialog.asStateFlow()

    fun setOpenGoogleRegistration(open: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openGoogleRegistration.value = open
        }
    }

    fun setOpenAcceptInviteDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAcceptInviteDialog.emit(data)
        }
    }

    val currentMonth = _currentMonth.asStateFlow()
    fun setCurrentMonth(data: OffsetDateTime) {
        viewModelScope.launch(Dispatchers.IO) {
            _currentMonth.emit(data)
        }
    }

    val currentInviteData = _currentInviteData.asStateFlow()
    /**
     * All five fields are copied from inviteData onto the current value, so the stored data ends
     * up equal to inviteData. getInvite calls this just before opening the accept dialog, but the
     * two writes happen in separate coroutines.
     */
    fun setCurrentInviteData(inviteData: CreateInviteData) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = currentInviteData.value.copy(
                from = inviteData.from,
                id = inviteData.id,
                link = inviteData.link,
                to = inviteData.to,
                type = inviteData.type
            )
            _currentInviteData.emit(data)
        }
    }

    val openForgotPassword = _openForgotPassword.asStateFlow()
    fun setOpenForgotPassword(open: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openForgotPassword.value = open
        }
    }

    val sortableAlbumList = _sortableAlbumList.asStateFlow()
    /**
     * The list change is done by emitSortableAlbumList on an IO coroutine. Collectors see the
     * result later, not when this returns.
     */
    fun setSortableAlbumList(addAt: Int? = null, removeAt: Int? = null, id: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
           emitSortableAlbumList(addAt = addAt, removeAt = removeAt)
        }
    }

    val openSignInWithEmail = _openSignInWithEmail.asStateFlow()
    fun setOpenSignInWithEmail(open: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openSignInWithEmail.value = open
        }
    }

    val passwordResetSuccess = _passwordResetSuccess.asStateFlow()
    fun setPasswordResetSuccess(open: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _passwordResetSuccess.value = open
        }
    }

    val openImportMediaView = _openImportMediaView.asStateFlow()
    /**
     * When the view closes, the coroutine blocks its IO thread for 300 ms after the write. Nothing
     * waits for that coroutine, so the caller is not delayed and no other state depends on the
     * pause.
     */
    fun setOpenImportMediaView(open: Boolean){
        viewModelScope.launch(Dispatchers.IO){
            _openImportMediaView.value = open
            if(!open) Thread.sleep(300)
        }
    }
    val importMediaUriList = _importMediaUriList.asStateFlow()
    /**
     * All three arguments go to updateImportMediaUriList unchanged. createContent calls this with
     * clear = true after a 402.
     */
    fun setImportMediaUriList(data: List<Uri>? = null, clear: Boolean? = null, type: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            updateImportMediaUriList(data = data, clear = clear, type = type)
        }
    }

    val openEditScreen = _openEditScreen.asStateFlow()
    fun setOpenEditScreen(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditScreen.value = data
        }
    }

    val openDeleteAlbumDialog: StateFlow<Boolean> get() {
        return _openDeleteAlbumDialog.asStateFlow()
    }
    fun setOpenDeleteAlbumDialog(action: Boolean)
    {
        LogUtils.debug("openTeamView", "yes")
        viewModelScope.launch(Dispatchers.IO) {
            _openDeleteAlbumDialog.emit(action)
        }
    }

    val openDeleteContentDialog: StateFlow<Boolean> get() {
        return _openDeleteContentDialog.asStateFlow()
    }
    fun setOpenDeleteContentDialog(action: Boolean)
    {
        LogUtils.debug("openTeamView", "yes")
        viewModelScope.launch(Dispatchers.IO) {
            _openDeleteContentDialog.emit(action)
        }
    }

    val openRemoveTeamMemberDialog: StateFlow<Boolean> get() {
        return _openRemoveTeamMemberDialog.asStateFlow()
    }
    fun setOpenRemoveTeamMemberDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openRemoveTeamMemberDialog.value = data
        }
    }

    val openRemoveAlbumMemberDialog: StateFlow<Boolean> get() {
        return _openRemoveAlbumMemberDialog.asStateFlow()
    }
    fun setOpenRemoveAlbumMemberDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            updateOpenRemoveAlbumMemberDialog(data)
        }
    }

    val removeMemberData: StateFlow<RemoveMember> get() {
        return _removeMemberData.asStateFlow()
    }

    fun setRemoveMemberData(data: RemoveMember) {
        viewModelScope.launch(Dispatchers.IO) {
            emitRemoveMemberData(data)
        }
    }

    val openDeleteTeamDialog: StateFlow<Boolean> get() {
        return _openDeleteTeamDialog.asStateFlow()
    }
    fun setOpenDeleteTeamDialog(action: Boolean)
    {
        LogUtils.debug("openTeamView", "yes")
        viewModelScope.launch(Dispatchers.IO) {
            _openDeleteTeamDialog.emit(action)
        }
    }

    val openEditTitle: StateFlow<Boolean> get() {
        return _openEditTitle.asStateFlow()
    }
    fun setOpenEditTitle(data: Boolean)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditTitle.value = data
        }
    }

    val openEditContentDialog: StateFlow<Boolean> get() {
        return _openEditContentDialog.asStateFlow()
    }
    fun setOpenEditContentDialog(data: Boolean)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditContentDialog.value = data
        }
    }

    val openEditAlbumDialog: StateFlow<Boolean> get() {
        return _openEditAlbumDialog.asStateFlow()
    }
    fun setOpenEditAlbumDialog(data: Boolean)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditAlbumDialog.value = data
        }
    }

    val openNotifications: StateFlow<Boolean> get() {
        return _openNotifications.asStateFlow()
    }
    fun setOpenNotifications(data: Boolean)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _openNotifications.value = data
        }
    }

    val openEditTeamDialog: StateFlow<Boolean> get() {
        return _openEditTeamDialog.asStateFlow()
    }
    fun setOpenEditTeamDialog(data: Boolean)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditTeamDialog.value = data
        }
    }

    val notificationsMeta: StateFlow<Meta> get() {
        return _notificationsMeta.asStateFlow()
    }
    fun setNotificationsMeta(data: Meta)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _notificationsMeta.value = data
        }
    }

    val editAlbumsMode: StateFlow<Boolean> get() {
        return _editAlbumsMode.asStateFlow()
    }

    fun setEditAlbumsMode(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) { _editAlbumsMode.value = data }
    }
    val isSearchActive: StateFlow<Boolean> get() = _isSearchActive.asStateFlow()
    /**
     * Opening or closing search always closes the filter panel in the same coroutine, and
     * setOpenFilter closes search the same way. These two setters therefore never leave both
     * panels open.
     */
    fun setIsSearchActive(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openFilter.value = false
            _isSearchActive.value = data
        }
    }

    val searchTerm: StateFlow<String> get() = _searchTerm.asStateFlow()
    /**
     * Each call launches its own coroutine and calls are not merged. Typing five characters starts
     * five content reloads, each 200 ms after its own term was stored.
     */
    fun setSearchTerm(data: String) {
        // The backend host is read when the call is made, before the coroutine starts.
        val baseUrl = PreferenceHelper.baseUrl
        viewModelScope.launch(Dispatchers.IO) {
            _searchTerm.value = data
            // Short pause before reloading content for the new term
            Thread.sleep(200)
            // The term is not passed as an argument. ContentLoader receives the view model itself.
            getContent(baseUrl + "/api/content")
        }
    }

    val openBottomBar: StateFlow<Boolean> get() = _openBottomBar.asStateFlow()
    fun setOpenBottomBar(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
             _openBottomBar.value = data
        }
    }

    val openDetailPagerView: StateFlow<Boolean> get() = _openDetailPagerView.asStateFlow()
    /**
     * initialPage defaults to 0 and may be null. Both values go to updateOpenDetailPagerView in
     * one IO coroutine.
     */
    fun setOpenDetailPagerView(data: Boolean, initialPage: Int? = 0) {
        viewModelScope.launch(Dispatchers.IO) {
            updateOpenDetailPagerView(initialPage, data)
        }
    }

    val openFilterMenu: StateFlow<Boolean> get() = _openFilterMenu.asStateFlow()
    fun setOpenFilterMenu(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO ) { _openFilterMenu.emit(data) }
    }

    val calendarFilterTeams: StateFlow<List<String>> get() = _calendarFilterTeams.asStateFlow()
    /**
     * Stores the team filter, then reloads the calendar for the selected month widened by a week
     * on each side. For a 30-day month that is 44 days: 7 before the 1st, the month itself, and 7
     * after the 30th. getCalendar then copies the stored filter into the request, so the data
     * argument and the flow agree.
     */
    fun setCalendarFilterTeams(data: List<String>, clear: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _calendarFilterTeams.emit(data)
            getCalendar(GetCalendarBody(
                _calendarSelection.value.withDayOfMonth(1).minusDays(7).toString(),
                _calendarSelection.value.withDayOfMonth(_calendarSelection.value.toLocalDate().lengthOfMonth()).plusDays(7).toString(),
                data,
            ))
        }
    }

    val filters: StateFlow<Filters> get() = _filters.asStateFlow()
    /**
     * Replaces the whole Filters object. Collectors of filters see the new object once this IO
     * coroutine runs.
     */
    fun setFilters(data: Filters, clear: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            filters.value.copy()
            _filters.value = data
        }
    }

    val filterLast: StateFlow<Map<String, Boolean>> get() = _filterLast.asStateFlow()
    fun setFilterLast(filter: Map<String, Boolean>, clear: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _filterLast.value = filter
        }
    }

    val filter: StateFlow<Map<String, Boolean>> get() = _filter.asStateFlow()
    /**
     * Both the filter key and the clear flag are passed to updateFilter, in a single IO coroutine.
     */
    fun setFilter(filter: String? = null, clear: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            updateFilter(filter, clear)
        }
    }
    /**
     * Resets the type map to its initial state (all_items on, every type off), turns favourites
     * and uploads off, and empties the album scope. _filterLast, _filters, the search term and the
     * selection are left as they are, and no content reload is started.
     */
    fun clearAllFilters() {
        viewModelScope.launch(Dispatchers.IO) {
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
     * Exposed by upcasting the mutable flow rather than through asStateFlow, as several flags
     * below are. Collectors see the same values either way.
     */
    val openFilter: StateFlow<Boolean> get() = _openFilter

    // UI State

    fun setOpenFilter(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _isSearchActive.value = false
            _openFilter.value = action
        }
    }

    val openManageMembers: StateFlow<Boolean>
        get() = _openManageMembers

    fun setOpenManageMembers(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openManageMembers.emit(action)
        }
    }

    val openManagePassword: StateFlow<Boolean>
        get() = _openManagePassword

    fun setOpenManagePassword(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openManagePassword.emit(action)
        }
    }

    val editEvent: StateFlow<List<Event>>
        get() = _editEvent

    /**
     * The list is stored first. The IO thread is then blocked for 500 ms before the create-event
     * dialog opens, so the dialog opens after the events to edit are already in place.
     */
    fun setEditEvent(action: List<Event>) {
        viewModelScope.launch(Dispatchers.IO) {
            _editEvent.emit(action)
            Thread.sleep(500)
            setOpenCreateEventDialog(true)
        }
    }

    val openDeleteAccount: StateFlow<Boolean>
        get() = _openDeleteAccount

    fun setOpenDeleteAccount(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openDeleteAccount.emit(action)
        }
    }

    val screenTitle: LiveData<String>
        get() = _screenTitle

    val selectedAlbumsList: StateFlow<List<String>>
        get() = _selectedAlbumsList.asStateFlow()

    fun setSelectedAlbumsList(data: String? = null, clear: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // Clear the selection, or toggle the given album in it
            if (clear == true) {
                _selectedAlbumsList.emit(emptyList())
            } else if (data != null) {
                val current = _selectedAlbumsList.value
                // Toggle example: with [a, b], passing b gives [a] and passing c gives [a, b, c].
                // A call with neither clear nor data changes nothing.
                _selectedAlbumsList.emit(if (data in current) current - data else current + data)
            }
        }
    }

    val selectMode: StateFlow<Boolean>
        get() = _selectMode

    fun setSelectMode(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _selectMode.emit(action)
        }
    }

    val calendarSelection: StateFlow<OffsetDateTime>
        get() = _calendarSelection.asStateFlow()

    fun setCalendarSelection(action: OffsetDateTime, getToday: Boolean? = false) {
        viewModelScope.launch(Dispatchers.IO) {
            // The selection is stored first, but the reload below builds its range from action
            // directly, so it does not depend on when the flow write becomes visible. For a 31-day
            // month, the end works out as the 1st minus one day plus 38 days, which lands seven
            // days after the 31st. That is the same end setCalendarFilterTeams computes.
            _calendarSelection.emit(action)
            // Reload the calendar for a range around the selected date
            if (getToday == true) {
                // The range runs from 7 days before the 1st through the last day of the month plus
                // 7 days.
                getCalendar(GetCalendarBody(action.withDayOfMonth(1).minusDays(7).toString(), action.withDayOfMonth(1).minusDays(1).plusDays((action.toLocalDate().lengthOfMonth() + 7L)).toString(), null))
            }
        }
    }

    val eventStartDate: StateFlow<OffsetDateTime>
        get() = _eventStartDate.asStateFlow()

    fun setEventStartDate(action: OffsetDateTime) {
        viewModelScope.launch(Dispatchers.IO) {
            _eventStartDate.emit(action)
        }
    }

    val eventTeam: StateFlow<List<CalendarData>>
        get() = _eventTeam.asStateFlow()

    fun setEventTeam(action: List<CalendarData>) {
        viewModelScope.launch(Dispatchers.IO) {
            _eventTeam.emit(action)
        }
    }

    val eventEndDate: StateFlow<OffsetDateTime>
        get() = _eventEndDate.asStateFlow()

    
    fun setEventEndDate(action: OffsetDateTime) {
        viewModelScope.launch(Dispatchers.IO) {
                _eventEndDate.emit(action)
                LogUtils.debug("fuckMeTime", action.toString())
            }
        }

    val calendarItemsRange = _calendarItemsRange.asStateFlow()
    fun setCalendarItemsRange(data: List<String>){
        viewModelScope.launch(Dispatchers.IO) {
            // The range is stored, then the IO thread is blocked for 200 ms. Nothing else in this
            // coroutine comes after, so the pause delays no reader of the range.
            _calendarItemsRange.emit(data)
            Thread.sleep(200)
        }
    }

    val selectedContentList = _selectedContentList.asStateFlow()
    fun setSelectedContentList(data: ContentData? = null,
                               clear: Boolean? = null,
                               update: Boolean? = null){
            viewModelScope.launch(Dispatchers.IO) {
                // data, clear and update go to emitSelectedContentList together. removeTeamMember
                // and removeAlbumMember call this with update = true; deleteUserContent and the
                // favourite calls use clear = true.
                emitSelectedContentList(data, clear, update)
            }
            
        }

    val innerPadding: StateFlow<PaddingValues> = _innerPadding
    fun setInnerPadding(data: PaddingValues){
        viewModelScope.launch(Dispatchers.IO) {
            _innerPadding.emit(data)
        }
    }

    val currentScreen:LiveData<String> = _currentScreen
    fun setScreen(screen:String?){
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs off the main thread. Rapid posts may be merged,
            // so observers can see only the last one.
            emitScreen(screen)
        }
    }

    val sourceUri = _sourceUri.asStateFlow()
    fun setSourceUri(data: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            _sourceUri.emit(data)
        }
    }

    val createdContentUri = _createdContentUri.asStateFlow()
    fun setCreatedContentUri(data: MediaItem) {
        viewModelScope.launch(Dispatchers.IO) {
            // The write goes through updateCreatedContentUri. downloadFileCoroutine instead
            // assigns _createdContentUri directly before opening an editor.
            updateCreatedContentUri(data)
        }
    }

    val createdContentPDFUri = _createdContentPDFUri.asStateFlow()

    fun setCreatedContentPDFUri(data: MediaItem) {
        viewModelScope.launch(Dispatchers.IO) {
            updateCreatedContentPDFUri(data)
        }
    }

    val openPasswordReset: StateFlow<Boolean> = _openPasswordReset
    fun setOpenPasswordReset(data: Boolean){
        viewModelScope.launch(Dispatchers.IO) {
            _openPasswordReset.value = data
        }
    }

    val passwordReset = _passwordReset.asStateFlow()
    fun setPasswordReset(data: ResetPassword) {
        viewModelScope.launch(Dispatchers.IO) {
            // resetPassword and login both call this. login passes an all-empty ResetPassword to
            // clear the stored reset data after signing in.
            updatePasswordReset(data)
        }
    }
    val links: StateFlow<Links> = _links
    fun setLinks(action: Links){
        viewModelScope.launch(Dispatchers.IO) {
            _links.emit(action)
        }
    }

    val notificationsLinks: StateFlow<NotificationLinks> = _notificationsLinks
    fun setNotificationsLinks(action: NotificationLinks){
        viewModelScope.launch(Dispatchers.IO) {
            _notificationsLinks.emit(action)
        }
    }

    /**
     * A LiveData view of _scrollUp. _scrollUp is itself public, so callers can write it directly.
     */
    val scrollUp: LiveData<Boolean> = _scrollUp

    val openBottomSheetScaffold: StateFlow<Boolean> = _openBottomSheetScaffold
    fun setOpenBottomSheetScaffold(action: Boolean){
        viewModelScope.launch(Dispatchers.IO) {
            LogUtils.debug("itsWorking", "-mgmt")
            _openBottomSheetScaffold.emit(action)
        }
    }

    val openContentDetails: StateFlow<Boolean> = _openContentDetails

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

    fun setAllEvents(calendarData: List<CalendarData>) {
        viewModelScope.launch(Dispatchers.IO) {
            // Each call launches its own processAllEvents coroutine. The grouping into _allEvents
            // happens there, not here.
            processAllEvents(calendarData)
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

    fun setIsUploads(isUploads: Boolean) {
        // The base URL is read on the calling thread before launch. Uploads mode turns favourites
        // off first, then the first page of content is requested with isLoading 2.
        val baseUrl = PreferenceHelper.baseUrl
        viewModelScope.launch(Dispatchers.IO) {
            _isFavorites.value = false
            _isUploads.value = isUploads
            getContent(
                url = baseUrl + "/api/content",
                isLoading = 2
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
     * endpoint with the spinner (isLoading 2).
     */
    fun setIsFavorites(isFavorites: Boolean) {
        val baseUrl = PreferenceHelper.baseUrl
        viewModelScope.launch(Dispatchers.IO) {
            _isUploads.value = false
            _isFavorites.value = isFavorites
            getContent(
                url = baseUrl + "/api/content",
                isLoading = 2
            )
        }
    }

    fun setErrorMessages(action: Map<String, List<String>>) {
        viewModelScope.launch(Dispatchers.IO) {
            _errorMessages.emit(action)
        }
    }

    val dialogData get() = _dialogData.asStateFlow()
    fun setDialogModal(dialog: Dialog?, show: Boolean? = true) {
        // show defaults to true, so setDialogModal(dialog) both stores the dialog and shows it.
        // Both values go to emitDialogModal together.
        viewModelScope.launch(Dispatchers.IO)
        { emitDialogModal(dialog = dialog, show = show) }
    }

    val showDialogModal get() = _showDialogModal.asStateFlow()
    /**
     * Shows or hides the shared dialog without changing the dialog data already stored.
     */
    fun setShowDialogModel(show: Boolean) {
        viewModelScope.launch(Dispatchers.IO) { _showDialogModal.emit(value = show) }
    }

    val showAddMediaButton get() = _showAddMediaButton.asStateFlow()
    fun setShowAddMediaButton(show: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _showAddMediaButton.emit(value = show)
        }
    }

    val loadingText get() = _loadingText.asStateFlow()
    /**
     * The flag and its label are written one after the other in the same coroutine, flag first. A
     * collector may briefly see the new flag with the previous text.
     */
    fun isLoading(current: Boolean, text: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(value = current)
            _loadingText.emit(value = text)
        }
    }

    val isLoadingAnnouncements get() = _isLoadingAnnouncements.asStateFlow()

    val openAlbumInviteDialog get() = _openAlbumInviteDialog.asStateFlow()
    fun setOpenAlbumInviteDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAlbumInviteDialog.emit(value = data)
        }
    }

    val notificationBitmap: LiveData<Bitmap?> get() = _notificationBitmap
    fun setNotificationBitmap(data: Bitmap) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed because this coroutine runs on an IO thread, and
            // LiveData.setValue may only be called on the main thread.
            _notificationBitmap.postValue(data)
        }
    }

    val openTeamInviteDialog get() = _openTeamInviteDialog.asStateFlow()
    fun setOpenTeamInviteDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openTeamInviteDialog.emit(value = data)
        }
    }

    val openAddContentDialog get() = _openAddContentDialog.asStateFlow()
    fun setOpenAddContentDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAddContentDialog.emit(value = data)
        }
    }

    val openAddTextContentDialog get() = _openAddTextContentDialog.asStateFlow()
    fun setOpenAddTextContentDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAddTextContentDialog.emit(value = data)
        }
    }

    val showFABLabel get() = _showFABLabel.asStateFlow()
    fun setShowFABLabel(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _showFABLabel.emit(value = data)
        }
    }

    val showTeamAlbums get() = _showTeamAlbums.asStateFlow()

    fun setShowTeamAlbums(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _showTeamAlbums.emit(data)
        }
    }

    val showPermission: StateFlow<Boolean>
        get() = _showPermission.asStateFlow()
    fun setShowPermission(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _showPermission.emit(data)
        }
    }

    val openEditTextContentDialog: StateFlow<Boolean>
        get() = _openEditTextContentDialog.asStateFlow()
    fun setOpenEditTextContentDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditTextContentDialog.emit(data)
        }
    }

    val openAddUrlContentDialog: StateFlow<Boolean>
        get() = _openAddUrlContentDialog.asStateFlow()
    fun setOpenAddUrlContentDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAddUrlContentDialog.emit(data)
        }
    }

    val openSettings: StateFlow<Boolean>
        get() = _openSettings.asStateFlow()
    fun setOpenSettings(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openSettings.emit(data)
        }
    }

    val isLoading: StateFlow<Boolean>
        get() = _isLoading.asStateFlow()

    val isRefreshing: StateFlow<Boolean>
        get() = _isRefreshing.asStateFlow()

    val isLoadingSpinner: StateFlow<Boolean>
        get() = _isLoadingSpinner.asStateFlow()

    val permissions: StateFlow<List<String>>
        get() = _permissions.asStateFlow()
    fun setPermissions(action: List<String>? = null) {
        // Logged on the calling thread. The list, or null, is passed as given to emitPermissions
        // in the IO coroutine.
        LogUtils.debug("setPermissions", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            emitPermissions(action)
        }
    }

    val uploadJobs: StateFlow<List<CoroutineScope>>
        get() = _uploadJobs.asStateFlow()
    fun setUploadJobs(action: List<CoroutineScope>? = null) {
        LogUtils.debug("setPermissions", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            // updateUploadJobs receives the list as given. The upload coroutines themselves add
            // their scopes to _uploadJobs under a lock on that flow.
            updateUploadJobs(action)
        }
    }

    val beamsLoggedIntDialog: StateFlow<Boolean>
        get() = _beamsLoggedIn.asStateFlow()
    fun setBeamsLoggedIn(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _beamsLoggedIn.emit(data)
        }
    }

    val uploadAlbums: StateFlow<List<String>>
        get() = _uploadAlbums.asStateFlow()
    fun setUploadAlbums(action: List<String>? = null) {
        LogUtils.debug("setAlbums", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            updateUploadAlbums(action)
        }
    }

    val albums: StateFlow<List<AlbumsData>>
        get() = _albums.asStateFlow()
    fun setAlbums(action: List<AlbumsData>? = null, updateName: List<AlbumsData>? = null) {
        // The host is read on every call, so an environment switch applies from the next setAlbums call.
        val baseUrl = PreferenceHelper.baseUrl
        LogUtils.debug("setAlbums", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            // The content endpoint depends on the screen currently shown
            val path = when (currentScreen.value) {
                // getContent receives the MyContent path with {album_id} still written in braces.
                // The URL is passed on exactly as built here.
                ScreenData.MyContent.route -> {
                    "/api/albums/{album_id}/content"
                }
                else -> {
                    "/api/content"
                }
            }
            val url = baseUrl + path

            // A non-empty action switches the library to those albums: favourites and uploads are
            // turned off, the album scope and the selected ids are set, content is loaded with the
            // spinner, and the library view opens. An empty or null action with updateName only
            // replaces _albums and loads nothing. An empty or null action without updateName
            // empties _albums.
            if (action!=null && action.isNotEmpty()){
                _isFavorites.value = false
                _isUploads.value = false
                _albums.value = action
                _selectedAlbumsList.value = action.map{album -> album.id }
                // The selection and album scope are set before the 200 ms block and getContent
                // runs after it. The library view opens once getContent has been launched, not
                // when the content arrives.
                Thread.sleep(200)
                getContent(url, isLoading = 2)
                _openLibraryView.emit(true)
            }else if(updateName != null){
                _albums.emit(updateName)
            }else{
                _albums.emit(arrayListOf())
            }
        }
    }

    val miniMenuType: StateFlow<String>
        get() = _miniMenuType.asStateFlow()

    fun setMiniMenuType(action: String) {
        LogUtils.debug("setAlbums", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            _miniMenuType.emit(action)
        }
    }

    val stickerLibrary: StateFlow<LibraryCategory?>
        get() = _stickerLibrary.asStateFlow()

    fun setStickerLibrary(assetList: List<CustomAssetSource>? = null) {
        LogUtils.debug("setStickerLibrary", assetList.toString())
        // Only rebuild the library when a list is given
        if (assetList != null) {
            viewModelScope.launch(Dispatchers.IO) {
                updateStickerLibrary(assetList)
            }
        }
    }

    fun setMiniMenuAlbum(action: List<String>? = null) {
        LogUtils.debug("setAlbums", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            updateMiniMenuAlbum(action)
        }
    }

    fun setStickerSet(action: List<CustomAssetSource>? = null) {
        LogUtils.debug("setAlbums", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            updateStickerSet(action)
        }
    }

    val miniMenuAlbum: StateFlow<List<String>>
        get() = _miniMenuAlbum.asStateFlow()

    val stickerSet: StateFlow<List<CustomAssetSource>>
        get() = _stickerSet.asStateFlow()

    /**
     * The text is stored before the dialog flag, both from this coroutine, so the text dialog
     * opens with the new text already in place. Any forText value other than true only stores the
     * text.
     */
    fun setShareText(action: String, forText: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _shareText.emit(action)
            when (forText) {
                true -> {
                    setOpenAddTextContentDialog(true)
                }
                else -> {}
            }

        }
    }
    val shareText: StateFlow<String>
        get() = _shareText.asStateFlow()

    fun setOpenAlbumsView(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAlbumsView.emit(action)
        }
    }
    val openAlbumsView: StateFlow<Boolean>
        get() = _openAlbumsView.asStateFlow()

    fun setOpenMiniAlbumsView(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openMiniAlbumsView.emit(action)
        }
    }
    val openMiniAlbumsView: StateFlow<Boolean>
        get() = _openMiniAlbumsView.asStateFlow()

    fun setOpenSubcategory(action: List<String>? = null) {
        LogUtils.debug("setOPenSub", action.toString())
        // The backend host is read when the setter is called, not when the coroutine runs.
        val baseUrl = PreferenceHelper.baseUrl
        viewModelScope.launch(Dispatchers.IO) {
            updateOpenSubcategory(action, baseUrl = baseUrl)
        }
    }

    val openSubcategory: StateFlow<List<String>>
        get() = _openSubcategory.asStateFlow()

    fun setOpenLibraryView(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openLibraryView.emit(action)
        }
    }

    val openLibraryView: StateFlow<Boolean>
        get() = _openLibraryView.asStateFlow()

    fun setOpenTeamCreationDialog(open: Boolean) {
        LogUtils.debug("openTeamView", "yes")
        viewModelScope.launch(Dispatchers.IO) {
            _openTeamCreationDialog.emit(open)
        }
    }
    val openTeamCreationDialog: StateFlow<Boolean>
        get() = _openTeamCreationDialog.asStateFlow()

    fun setSharedItems(action: List<ContentData>? = null) {
        LogUtils.debug("sharedItemsVM", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            emitSharedItems(action)
        }
    }
    val sharedItems: StateFlow<List<ContentData>?>
        get() = _sharedItems.asStateFlow()

    fun setOpenAlbumCreationDialog(open: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAlbumCreationDialog.emit(open)
        }
    }
    val openAlbumCreationDialog: StateFlow<Boolean>
        get() = _openAlbumCreationDialog.asStateFlow()

    val openSubcategories: StateFlow<Boolean>
        get() = _openSubcategories.asStateFlow()

    fun setOpenSubcategories(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openSubcategories.emit(action)
        }
    }

    fun setAspectRatio(square: Boolean) {
        viewModelScope.launch (Dispatchers.IO) {
            repository.setAspectRatio(square)
        }
    }

    /**
     * Only raises the subcategories flag.
     */
    fun getCategoryById(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _openSubcategories.emit(true)
        }
    }
    fun handleFavorites(selectionList: List<ContentData>) {
        // Any item not yet favourited: favourite all; otherwise remove all from favourites
        if(selectionList.any { !it.is_favorited }) {
            // Example: with one favourited and one unfavourited item, every id is posted,
            // including the one already favourited. With an empty list any() is false, so
            // deleteFavorites runs with no ids.
            val ids = selectionList.map { it.id }
            postFavorites(ids)
        }else {
            val ids = selectionList.map { it.id }
            deleteFavorites(ids)
        }
    }

    fun getNotificationCount() {
        viewModelScope.launch(Dispatchers.IO) {
            // These two checks end the coroutine when userData has never been set, holds null, or
            // has a null or empty token.
            if (!userData.isInitialized) return@launch
            if ((userData.value ?: return@launch).token.isNullOrEmpty()) return@launch
            val response = repository.getNotificationCount("Bearer ${userData.value?.token}")
            if (response != null) {
                if (response.isSuccessful) {
                    if(response.body() != null) {
                        // Only the total and unread counts are taken from the body, which is cast
                        // to NotificationCount. Every other Meta field is a fixed placeholder, so
                        // whatever meta was stored before is replaced. setNotificationsMeta
                        // launches a further coroutine for the write.
                        setNotificationsMeta(
                            Meta(
                                0,
                                null,
                                1,
                                null,
                                "",
                                0,
                                "",
                                (response.body()!! as NotificationCount).data.total,
                                (response.body()!! as NotificationCount).data.unread
                            )
                        )
                    }
                }else {
                    handleErrors(response.code(), response.errorBody())
                }
            }
        }
    }

    fun getNotifications(page: Int? = null, url: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // NotificationsLoader is built with the page, this view model and the URL, and invoked
            // at once in this coroutine.
            NotificationsLoader(page, this@MainViewModel,url)()
            }
    }

    fun deleteNotifications(notificationId: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The do/while block runs once, because its `let { false }` condition is always false.
            // It exists so that break can leave early: an uninitialized user or absent token skips
            // the request yet still reaches the _isLoading reset below.
            do {
                if (!userData.isInitialized) break
                    if ((userData.value ?: break).token.isNullOrEmpty()) break
              this@MainViewModel.let { it ->
                  val response =
                      it.repository.deleteNotifications("Bearer ${userData.value?.token}", notificationId)
                  if (response != null) {
                      if (response.isSuccessful) {
                          // A null id deletes every notification, so the whole list is reloaded. A
                          // single id is removed through the repository by that id, without a
                          // reload.
                          if (notificationId == null) {
                              it.getNotifications()
                          } else {
                              it.repository.deleteNotificationById(notificationId)
                          }
                      } else {
                          it.handleErrors(response.code(), response.errorBody())
                      }
                  }
              }
            } while (this@MainViewModel.let { false })
            _isLoading.emit(false)
        }
    }

    fun markNotificationsRead(notificationId: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike deleteNotifications, this never touches _isLoading, so the early returns
            // leave no flag to reset.
            if (!userData.isInitialized) return@launch
                if ((userData.value ?: return@launch).token.isNullOrEmpty()) return@launch
            this@MainViewModel.let { it ->

                    val response = it.repository.markNotificationsRead(
                        "Bearer ${userData.value?.token}",
                        notificationId
                    )

                    if (response != null) {
                        if (response.isSuccessful) {
                            // Marking all as read reloads the list. Marking one updates it through
                            // the repository by id.
                            if (notificationId == null) {
                                it.getNotifications()
                            } else {
                                it.repository.updateNotificationById(notificationId)
                            }
                        } else {
                            it.handleErrors(response.code(), response.errorBody())
                        }
                    }

            }
        }
    }

    fun getAnnouncements(teamId:String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // The flag stays true while this coroutine runs. getTaxonomy reads it and does not
            // start a second announcements load while one is in flight.
            _isLoadingAnnouncements.emit(true)
            LogUtils.debug("gettingAnnouncments", "yep")

            do {
                if (!userData.isInitialized) break
                if ((userData.value ?: break).token.isNullOrEmpty()) break
                this@MainViewModel.let { it ->
                    val response =
                        it.repository.getAnnouncements(
                            "Bearer ${userData.value?.token}",
                            teamId
                        )

                    if (response != null) {
                        // On failure, the stored announcements are cleared through
                        // deleteAnnouncements before the error is reported. A success reads no
                        // body here.
                        if (!response.isSuccessful) {
                            deleteAnnouncements()
                            it.handleErrors(response.code(), response.errorBody())
                        }
                    }

                }
            } while (this@MainViewModel.let { false })
            _isLoadingAnnouncements.emit(false)
        }
    }

    
    
    
    fun getCalendar(
        calendarBody: GetCalendarBody,
        errorCode: Int? = null
    ){
        viewModelScope.launch(Dispatchers.IO) {
            // The caller's include field is always overwritten with the current calendar team
            // filter. Callers such as createCalendarEvent, which pass no teams, therefore still
            // get filtered results.
            val calendarBody = calendarBody.copy(
                include = calendarFilterTeams.value
            )
            LogUtils.debug("getCalendar","here")
            if(userData.isInitialized && (userData.value?.token?.isNotEmpty() == true)) {
                val response = repository.getCalendar("Bearer ${userData.value?.token}", calendarBody)
                if (response != null) {
                    if (response.isSuccessful) {
                        // Only a non-null data list is forwarded. A successful response without
                        // data leaves _allEvents as it was.
                        response.body()?.data?.let{ newCalendarData ->
                            setAllEvents(newCalendarData.toMutableList())
                        }

                    } else {
                        handleErrors(response.code(), response.errorBody())
                    }

                }
            }

            // Both flags are cleared even when no request was sent because the user had no token.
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
                    if (response.isSuccessful) {
                        // Reload the selected month plus a week on either side
                        getCalendar(
                            GetCalendarBody(
                                start = _calendarSelection.value
                                    .withDayOfMonth(1)
                                    .minusDays(7)
                                    .toString(),
                                end = _calendarSelection.value
                                    .withDayOfMonth(_calendarSelection.value.toLocalDate().lengthOfMonth() )
                                    .plusDays(7)
                                    .toString()
                            )
                        )
                        // The dialog closes only on success and only after the reload has been
                        // launched. A failed create leaves the form open while handleErrors
                        // reports the problem.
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
                        // Same reload window and dialog close as after creating an event: the
                        // selected month plus seven days on each side.
                        getCalendar(
                            GetCalendarBody(
                                start = _calendarSelection.value
                                    .withDayOfMonth(1)
                                    .minusDays(7)
                                    .toString(),
                                end = _calendarSelection.value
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
                        // A deleted event reloads the same month window and closes the event
                        // dialog, as create and edit do.
                        getCalendar(
                            GetCalendarBody(
                                start = _calendarSelection.value
                                    .withDayOfMonth(1)
                                    .minusDays(7)
                                    .toString(),
                                end = _calendarSelection.value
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

    fun getRecommendedContent(url: String, isLoading: Int?=null, limit: Int?=null){
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // isLoading chooses an extra indicator: 1 raises the refresh flag, 2 the spinner, and
            // anything else only the general busy flag. All three are cleared at the end whatever
            // the outcome.
            when(isLoading){
                1 -> { _isRefreshing.emit(true) }
                2 -> { _isLoadingSpinner.emit(true) }
            }
            if(userData.isInitialized){
                val token = userData.value?.token
                if(token?.isNotEmpty() == true){
                    val authorization = "Bearer ${userData.value?.token}"
                    val result = repository.getRecommendedContent(
                        url,
                        authorization,
                        limit = limit
                    )
                    // A success reads no body here; only failures are acted on.
                    result?.let { if(!it.isSuccessful){ handleErrors(it.code(), it.errorBody()) } }
                }
            }
            _isLoading.emit(false)
            _isLoadingSpinner.emit(false)
            _isRefreshing.emit(false)
        }
    }
    fun getRecentContent(url: String, isLoading: Int?=null, limit: Int?=null){
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            when(isLoading){
                1 -> { _isRefreshing.emit(true) }
                2 -> { _isLoadingSpinner.emit(true) }
            }
            if(userData.isInitialized){
                val token = userData.value?.token
                if(token?.isNotEmpty() == true){
                    val authorization = "Bearer ${userData.value?.token}"
                    val result = repository.getNewestContent(
                        url,
                        authorization,
                        limit = limit
                    )
                    result?.let {
                        if(it.isSuccessful){
                            if(it.body()?.links != null){
                                // The paging links from the body are stored for the next page
                                // request.
                                it.body()?.links?.let { it1 -> setLinks(it1) }
                                if(it.body()?.links!!.next != null){
                                }
                            }
                        }else{
                            handleErrors(it.code(), it.errorBody())
                        }

                    }
                }
            }
            _isLoading.emit(false)
            _isLoadingSpinner.emit(false)
            _isRefreshing.emit(false)
        }
    }
    fun getViewAlbum(albumId:String){
        viewModelScope.launch(Dispatchers.IO) {
            if(userData.isInitialized){
                val token = userData.value?.token
                if(token?.isNotEmpty() == true){
                    val authorization = "Bearer ${userData.value?.token}"
                    val result = repository.getViewAlbumData(
                        authorization,
                        albumId
                    )
                    result?.let {
                        // setAlbums with a one-element list scopes the library to this album. It
                        // clears favourites and uploads, selects the album, loads its content and
                        // opens the library view. The album's permissions list is stored
                        // alongside, or null if it has none.
                        if(it.isSuccessful){
                            it.body()?.let { body ->
                                setAlbums(mutableListOf(body.data))
                                setPermissions(body.data.permissions?.toMutableList())
                            }
                        }else{
                            handleErrors(it.code(), it.errorBody())
                        }
                    }
                }
            }
            // These flags are cleared here but never raised by this method.
            _isLoading.emit(false)
            _isLoadingSpinner.emit(false)
            _isRefreshing.emit(false)
        }
    }

    fun getContent( url: String,
                    context: String? = null,
                    limit : Int? = null,
                    favorited: Boolean? = null,
                    sort: String? = null,
                    uploaded: Boolean?=null,
                    paging: Boolean = false,
                    isLoading: Int? = null,
                    getAlbum: String? = null,
                    delete: Boolean? = true,
    ){
        viewModelScope.launch(Dispatchers.IO) {
            // A ContentLoader is built from the arguments and invoked at once inside this IO
            // coroutine.
            ContentLoader(
                isLoading,
                this@MainViewModel,
                url, paging,
                getAlbum,
                delete,
                context,
                limit,
                sort
            )()
        }
    }

    //toggles to open mini cards / modals

    /**
     * base loading functions
     */

    //get user data
    fun getUserData() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // Runs only with an initialized, non-null user whose token has at least one character.
            if (userData.isInitialized && userData.value != null && (userData.value?.token?.length
                    ?: 0) > 0
            ) {
                val response = repository.getUserData("Bearer ${userData.value?.token}")
                if (response != null) {
                    if (response.isSuccessful) {
                        // After a success, the IO thread is blocked for 200 ms before the Intercom
                        // update and push subscriptions run.
                        Thread.sleep(200)
                        LogUtils.debug("getUserdata", response.body()?.data.toString())
                        updateIntercomUser()

                        //subscribe to pusher interests
                        var interests = response.body()?.data?.interests
                        LogUtils.debug("interests", interests.toString())
                        interests = response.body()?.data?.interests
                        // Each interest in the user data becomes a Pusher device interest.
                        // Interests are only added here, never removed.
                        interests?.forEach {
                            PushNotifications.addDeviceInterest(it)
                        }
                        // and register the signed-in user with Beams
                        getPusher()
                    }
                    if (response.code() != 200) {
                        // 204 is not treated as an error. It shows the shared dialog modal with
                        // whatever dialog data is stored.
                        if (response.code() == 204) {
                            _showDialogModal.emit(true)
                        } else {
                            handleErrors(response.code(), response.errorBody())
                        }
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun getPusher() {
        // The check runs and the header is built on the calling thread, so the token used is the
        // one current at the call, not when the coroutine starts.
        if (!userData.isInitialized || userData.value == null || (userData.value?.token?.length
                ?: 0) <= 0
        ) {
            return
        }
        LogUtils.debug("getPusher", "my dude")
        val token = "Bearer ${userData.value?.token}"
        viewModelScope.launch(Dispatchers.IO) {
            GetPusherAction(PreferenceHelper, this@MainViewModel, token).run()
        }
    }

    fun postTeam(team: NewTeam) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (userData.isInitialized && userData.value != null && (userData.value?.token?.length
                    ?: 0) > 0
            ) {
                val response = repository.postCreateTeam("Bearer ${userData.value?.token}", team)
                if (response != null) {
                    when {
                        // A created team reloads the taxonomy and closes the creation dialog. 204
                        // shows the shared dialog modal, and any other code is an error.
                        response.code() == 200 || response.code() == 201 -> {
                            getTaxonomy()
                            _openTeamCreationDialog.emit(false)
                        }
                        response.code() == 204 -> {
                            _showDialogModal.emit(true)
                        }
                        else -> {
                            handleErrors(response.code(), response.errorBody())
                        }
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    /**
     * Mini Card Loading Functions
     */

    fun getMiniViewTeamData(teamId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Only checks that the team can be viewed. A success opens the mini albums view and
            // reads no body here.
            _isLoading.emit(true)
            if (userData.isInitialized && userData.value != null && (userData.value?.token?.length
                    ?: 0) > 0
            ) {
                val response = repository.getViewTeamData("Bearer ${userData.value?.token}", teamId)
                if (response != null) {
                    when {
                        response.code() == 200 || response.code() == 201 -> {
                            _openMiniAlbumsView.value = true
                        }

                        response.code() == 204 -> {
                            _showDialogModal.emit(true)
                        }
                        else -> {
                            handleErrors(response.code(), response.errorBody())
                        }
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun getViewTeamData(teamId: String, loaderType: Int? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // GetViewTeamDataAction receives the loader type, this view model and the team id, and
            // runs inside this coroutine.
            GetViewTeamDataAction(loaderType, this@MainViewModel, teamId).run()
        }
    }

    /**
     * load team members
     */
    fun getTeamMembers(teamId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The busy flag wraps the request. A successful response reads no body here.
            _isLoading.emit(true)
            LogUtils.debug("gettingAnnouncments","yep")
            if (userData.isInitialized && userData.value?.token != null && (userData.value?.token?.length
                    ?: 0) > 0
            ) {
                var response = repository.getTeamMembers("Bearer ${userData.value?.token}",
                    teamId)
                if (response != null) {
                    when {
                        response.isSuccessful -> {}
                        else -> {
                            handleErrors(response.code(), response.errorBody())
                        }
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    //network

    // UI state

    // API calls

    fun removeTeamMember(teamId: String, userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            if (!this@MainViewModel.userData.isInitialized) return@launch
            // The elvis operator binds tighter than <=, so this reads as (length ?: 0) <= 0: a
            // null or empty token ends the launch. A null user ends it through the inner return.
            // Neither exit touches the loading flag.
            if ((this@MainViewModel.userData.value ?: return@launch).token?.length ?: 0 <= 0) return@launch
            // Handle the JWT
            val jwt = "Bearer ${this@MainViewModel.userData.value?.token}"
            // Wait for the call to finish
            val response = repository.removeTeamMember(jwt, teamId, userId)
            // If the response is not null
            response?.also {
                // If the response is successful
                if (it.isSuccessful) {
                    // Update the selected content list
                    setSelectedContentList(update = true)
                    // If the user id is the same as the user data id
                    if (userId == this@MainViewModel.userData.value?.id) {
                        // Close the albums view
                        this@MainViewModel._openAlbumsView.value = false
                        // get the teams list
                        getTaxonomy()
                    }
                    else {
                        // Reload the team members
                        getTeamMembers(this@MainViewModel.viewTeamData.value.id)
                    }
                }
                else {
                    // Handle the error
                    handleErrors(it.code(), it.errorBody())
                }
            }
        }
    }

    fun getAlbumMembers(albumId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Show the loading indicator
            _isLoading.emit(true)
            // Debug log
            LogUtils.debug("gettingAnnouncments", "yep")
            // If the user data is initialized
            if (this@MainViewModel.userData.isInitialized) {
                // If the user data is not null
                this@MainViewModel.userData.value?.also {user ->
                    // If the user data token is not null
                    user.token?.also { token ->
                        if (token.length > 0) {
                            // Handle the JWT
                            val jwt = "Bearer ${this@MainViewModel.userData.value?.token}"
                            // Wait for the call to finish
                            val response = repository.getAlbumMembers(jwt, albumId)
                            // If the response is not null and not successful
                            response?.also {
                                // if the response is not successful
                                if (!it.isSuccessful) {
                                    // Handle the error
                                    handleErrors(it.code(), it.errorBody())
                                }
                            }
                        }
                    }
                }
            }
            // Hide the loading indicator
            _isLoading.emit(false)
        }
    }

    fun removeAlbumMember(albumId: String, userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            if (!this@MainViewModel.userData.isInitialized) return@launch
            // Same check as removeTeamMember: (length ?: 0) <= 0 ends the coroutine without
            // touching the loading flag.
            if ((this@MainViewModel.userData.value ?: return@launch).token?.length ?: 0 <= 0) return@launch
            // Handle the JWT
            val jwt = "Bearer ${this@MainViewModel.userData.value?.token}"
            // Wait for the call to finish
            val response = repository.removeAlbumMember(jwt, albumId, userId)
            // If the response is not null
            response?.also {
                // If the response is successful
                if (it.isSuccessful) {
                    // Update the selected content list
                    setSelectedContentList(update = true)
                    // If the user id is the same as the user data id
                    if (userId == this@MainViewModel.userData.value?.id) {
                        // Close the library view
                        this@MainViewModel._openLibraryView.value = false
                        // Reload the team data or the teams list
                        if (this@MainViewModel._openAlbumsView.value) getViewTeamData(this@MainViewModel.viewTeamData.value.id)
                        else getTaxonomy()
                    }
                    else {
                        // Reload the album members
                        getAlbumMembers(albumId)
                    }
                }
                else {
                    // Handle the error
                    handleErrors(it.code(), it.errorBody())
                }
            }
        }
    }

    fun postAlbum(album: NewAlbum) {
        // Each early exit is written as return@launch run { ... }. The run block executes first
        // and resets the loading flag, then its Unit result is what the launch returns.
        viewModelScope.launch(Dispatchers.IO) {
            // Show the loading indicator
            _isLoading.emit(true)
            // If the user data is initialized
            if (!this@MainViewModel.userData.isInitialized) return@launch run {
                _isLoading.emit(false)
            }
            // If the user data is not null
            if ((this@MainViewModel.userData.value ?: return@launch run {
                _isLoading.emit(false)
            }).token?.length ?: 0 <= 0) return@launch run {
                _isLoading.emit(false)
            }
            // Handle the JWT
            val jwt = "Bearer ${this@MainViewModel.userData.value?.token}"
            // Wait for the call to finish
            val response = repository.postCreateAlbum(jwt, album)
            // If the response is not null
            response?.also {
                // If the album was created
                if (it.code() == 200 || it.code() == 201) {
                    // Reload the team data
                    getViewTeamData(this@MainViewModel.viewTeamData.value.id)
                    // Hide the create album dialog
                    _openAlbumCreationDialog.emit(false)
                }
                else if (it.code() == 204) {
                    // 204 shows the shared dialog modal instead of reporting an error.
                    _showDialogModal.emit(true)
                }
                else {
                    // Handle the error
                    handleErrors(it.code(), it.errorBody())
                }
            }
            // Hide the loading indicator
            _isLoading.emit(false)
        }
    }

    fun editTeam(updateTeam: UpdateTeam, id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Show the loading indicator
            _isLoading.emit(true)
            // If the user data is initialized
            if (this@MainViewModel.userData.isInitialized) {
                // If the user data is not null
                this@MainViewModel.userData.value?.also {user ->
                    // If the user data token is not null
                    user.token?.also { token ->
                        if (token.length > 0) {
                            // Handle the JWT
                            val jwt = "Bearer ${this@MainViewModel.userData.value?.token}"
                            // Wait for the call to finish
                            val response = repository.postEditTeam(jwt, updateTeam, id)
                            // If the response is not null
                            response?.also {
                                // If the response is successful
                                if (it.isSuccessful) {
                                    // Get the content data
                                    if (openAlbumsView.value) {
                                        // Which reload happens depends on whether the albums view
                                        // is open: the open team's data if it is, otherwise the
                                        // team list. The edit dialog closes either way.
                                        getViewTeamData(viewTeamData.value.id)
                                    } else {
                                        getTaxonomy()
                                    }
                                    // Hide the edit team dialog
                                    setOpenEditTeamDialog(false)
                                }
                                else {
                                    // Handle the error
                                    handleErrors(it.code(), it.errorBody())
                                }
                            }
                        }
                    }
                }
            }
            // Hide the loading indicator
            _isLoading.emit(false)
        }
    }

    fun editAlbum(album: NewAlbum, id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The request is sent only with an initialized user holding a non-empty token.
            // Otherwise the loading flag goes back to false at once.
            if (userData.isInitialized && !userData.value?.token.isNullOrEmpty())
                repository.postEditAlbum("Bearer ${userData.value?.token}", album, id)
                    ?.let {
                        if (it.isSuccessful) {
                            // A success body is required. The edited album replaces the library's
                            // album scope through setAlbums' updateName path, which only emits the
                            // new list and loads no content.
                            val newAlbumCreated = it.body()!!
                            setAlbums(null, mutableListOf(newAlbumCreated.data))
                            setOpenEditAlbumDialog(false)
                        } else {
                            handleErrors(it.code(), it.errorBody())
                        }
                    }
            _isLoading.emit(false)
        }
    }

    fun deleteAlbumById(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (!userData.isInitialized || userData.value?.token.isNullOrEmpty()) return@launch run {
                _isLoading.emit(false)
            }
            repository.deleteAlbum("Bearer ${userData.value?.token}", id)
                ?.let {
                    if (it.isSuccessful) {
                        // A deleted album reloads the team being viewed if the albums view is
                        // open, or else the team list. Both the confirmation dialog and the
                        // library view then close.
                        if (_openAlbumsView.value) getViewTeamData(viewTeamData.value.id)
                        else getTaxonomy()
                        setOpenDeleteAlbumDialog(false)
                        setOpenLibraryView(false)
                    } else {
                        handleErrors(it.code(), it.errorBody())
                    }
                }
            _isLoading.emit(false)
        }
    }

    fun deleteTeamById(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (userData.isInitialized && !userData.value?.token.isNullOrEmpty()) {
                repository.deleteTeam("Bearer ${userData.value?.token}", id)
                    ?.let {
                        if (it.isSuccessful) {
                            // The albums view closes before the team list reloads, and the
                            // confirmation dialog closes last.
                            setOpenAlbumsView(false)
                            getTaxonomy()
                            setOpenDeleteTeamDialog(false)
                        } else {
                            handleErrors(it.code(), it.errorBody())
                        }
                    }
            }
            _isLoading.emit(false)
        }
    }

    fun postFavorites(ids: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            // Without a token this returns at once; no loading flag was raised, so there is
            // nothing to reset.
            if (!userData.isInitialized || userData.value?.token.isNullOrEmpty()) return@launch
            repository.postFavorites("Bearer ${userData.value?.token}", ids)
                ?.let {
                    if (!it.isSuccessful) {
                        handleErrors(it.code(), it.errorBody())
                    } else {
                        // Only 200 and 201 close things: the selection is cleared unless the
                        // detail pager is open, and the album creation dialog closes. Other
                        // success codes such as 204 change nothing, unlike deleteFavorites, which
                        // shows the dialog modal for 204.
                        when (it.code()) {
                            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                                if (!openDetailPagerView.value) setSelectedContentList(
                                    clear = true
                                )
                                _openAlbumCreationDialog.emit(false)
                            }
                        }
                    }
                }
        }
    }

    fun deleteFavorites(ids: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            if (!userData.isInitialized || userData.value?.token.isNullOrEmpty()) return@launch
            repository.deleteFavorites("Bearer ${userData.value?.token}", ids)
                ?.let {
                    if (it.isSuccessful) {
                        when (it.code()) {
                            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                                if (!openDetailPagerView.value) setSelectedContentList(
                                    clear = true
                                )
                                _openAlbumCreationDialog.emit(false)
                            }
                            HttpURLConnection.HTTP_NO_CONTENT -> {
                                _showDialogModal.emit(true)
                            }
                        }
                    } else {
                        handleErrors(it.code(), it.errorBody())
                    }
                }
        }
    }

    fun saveArchive(archivedScene: ByteBuffer) {
        viewModelScope.launch(Dispatchers.IO) {
            // saveArchiveSuspend does the work inside this IO coroutine.
            saveArchiveSuspend(archivedScene)
        }
    }

    fun createEditedMediaItem(archivedScene: ByteBuffer?, newUri: Uri, sceneString: String?, isPDF: Boolean?) {
        viewModelScope.launch (Dispatchers.IO) {
            // The content resolver is asked for the MIME type of every item, but only the branch
            // without a scene archive uses it.
            val type = getApplicationContext().contentResolver.getType(
                newUri
            )
            if (archivedScene != null) {
                // The scene bytes go into a new file named by System.nanoTime in the images folder
                // of the app cache, which is created if absent. getTempImageUri and the upload
                // code use the same folder.
                val directory = File(getApplicationContext().cacheDir, "images")
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                val allFile = File(
                    directory,
                    System.nanoTime().toString()
                )
                allFile.exists()

                // The array is sized to the bytes left in the buffer, so get fills it and moves
                // the buffer position to its limit. Passing the same buffer a second time
                // therefore writes an empty file.
                val array = ByteArray(archivedScene.remaining())
                var byteCount = array.size
                LogUtils.debug("arrayBefore", byteCount.toString())
                try {
                    // If get throws, it is tried once more. Both failures are only logged, and the
                    // file is still written with the array as it stands.
                    archivedScene.get(array)
                } catch (e: Exception) {
                    try {
                        archivedScene.get(array)

                    } catch (e: Exception) {
                        LogUtils.debug("bufferUnderflow2", e.toString())
                    }
                    LogUtils.debug("bufferUnderflow", e.toString())
                }
                byteCount = array.size
                LogUtils.debug("arraySize", byteCount.toString())
                FileOutputStream(allFile).use { fos ->
                    fos.write(array)
                }
                byteCount = array.size
                LogUtils.debug("arraySizeAfter", byteCount.toString())
                // FileProvider turns the cache file into a content URI under this authority, which
                // has to match a provider declared for the app.
                val createdUri =
                    FileProvider.getUriForFile(
                        getApplicationContext(),
                        "net.dallarex.bam.fileprovider",
                        allFile
                    )
                LogUtils.debug("isPDF", isPDF.toString())
                // A PDF export is stored as a file item and anything else as a template. Both keep
                // the original URI and point blobUri at the saved scene file.
                if (isPDF == true) {
                    setCreatedContentPDFUri(
                        MediaItem(
                            uri = newUri,
                            type = "file",
                            settingsList = null,
                            blobUri = createdUri
                        )
                    )
                } else {
                    setCreatedContentUri(
                        MediaItem(
                            uri = newUri,
                            type = "template",
                            settingsList = null,
                            blobUri = createdUri
                        )
                    )
                }
            } else {
                LogUtils.debug("settingItBoy", sceneString.toString())
                LogUtils.debug("settingItBoy", type.toString())
                // Without an archive, the item keeps the resolver's type, uses the picked URI as
                // its own blob, and carries the scene string instead.
                setCreatedContentUri(
                    MediaItem(
                        uri = newUri,
                        type = type,
                        settingsList = null,
                        blobUri = newUri,
                        sceneString = sceneString
                    )
                )
            }
        }
    }

    /**
     * Although declared suspend, it only launches a new viewModelScope coroutine and returns at
     * once, so callers cannot wait for the upload or catch its failures. The type argument chooses
     * the path: any type containing image is re-encoded, video is copied with a poster frame, and
     * the rest is copied as is.
     */
    suspend fun createFileInfoItem(uri : Uri, type: String, albums : List<String>?, duration: String?){
        viewModelScope.launch (Dispatchers.IO) {
            val contentResolver = getApplicationContext().contentResolver
            // MIME type reported by the content resolver, sent as the detail type
            val detailType =
                contentResolver.getType(uri)
            if (type.contains("image")) {
                // The picture is decoded and re-encoded as JPEG at quality 80, so the uploaded
                // bytes and their size belong to the compressed JPEG, not the original file.
                val src = ImageDecoder.createSource(contentResolver, uri)
                val bitmap: Bitmap = try {
                    ImageDecoder.decodeBitmap(src)
                } catch (e: Exception) {
                    LogUtils.debug("fileCreationError", e.toString())
                    return@launch
                }
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos)
                var b = baos.toByteArray()
                // imageSize is the byte count of the re-encoded JPEG, and the request body spans
                // the whole array from offset 0.
                val imageSize = b.size
                val fileNamePic = getFileNameFromUri(getApplicationContext(), uri)
                LogUtils.debug("namepicSize", fileNamePic.toString())
                val picFile = MultipartBody.Part.createFormData(
                    "file",
                    fileNamePic,
                    b.toRequestBody(
                        "image/jpeg".toMediaType(),
                        0, imageSize
                    )
                )
                // preFlight needs a non-null file name and MIME type. A null from the resolver
                // throws here; this branch catches only a failed decode, so that is not caught.
                preFlight(
                    filename = fileNamePic!!,
                    type = type,
                    detailType = detailType!!,
                    size = imageSize,
                    albums = albums,
                    file = picFile,
                    duration = duration
                )
            } else if (type.contains("video")) {
                // The video path registers this coroutine's scope first, so a 402 from
                // createContent can cancel it while it is still copying.
                synchronized(_uploadJobs) { _uploadJobs.value.add(this) }

                LogUtils.debug("creatingVid", "yeah")
                // The poster is a frame from the video. If retrieval fails it is null, compress is
                // skipped, and the poster part is sent with zero bytes.
                val poster = createVideoThumb(getApplicationContext(), uri)
                val posterFileName = "poster" + System.nanoTime().toString()
                val directory = File(getApplicationContext().cacheDir, "images")
                if (!directory.exists()) {
                    directory.mkdirs()
                }

                File(
                    directory,
                    System.nanoTime().toString()
                ).exists()
                val outputStream = ByteArrayOutputStream()
                poster?.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
                var posterBytes = outputStream.toByteArray()
                val posterSize = posterBytes.size

                val posterFile = MultipartBody.Part.createFormData(
                    "poster",
                    posterFileName,
                    posterBytes.toRequestBody(
                        "image/jpeg".toMediaType(),
                        0, posterSize
                    )
                )
                val allFile = File(
                    directory,
                    System.nanoTime().toString()
                )
                if (allFile.exists()) {
                    try {
                        allFile.delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Copies the video in 1 KB chunks. read returns -1 at the end of the stream, which
                // stops the loop.
                contentResolver.openInputStream(uri)!!.use { inStream -> FileOutputStream(allFile).use { allFileOutputStream ->
                val buf = ByteArray(1024)
                var len: Int
                while (inStream.read(buf).also { len = it } > 0) {
                    allFileOutputStream.write(buf, 0, len)
                }
                } }

                // .mp4 is appended to the display name whatever its own extension, so clip.mov is
                // sent as clip.mov.mp4.
                val fileNamePic =
                    getFileNameFromUri(getApplicationContext(), uri) + ".mp4"
                // The copied file is read back whole into memory for the request body.
                val byteArray = allFile.readBytes()
                val imageSize = byteArray.size
                LogUtils.debug("type", type.toString())
                LogUtils.debug("nameSize", "$uri $fileNamePic")
                val picFile = MultipartBody.Part.createFormData(
                    "file",
                    fileNamePic,
                    byteArray.toRequestBody(
                        "video/mp4".toMediaType(),
                        0, imageSize
                    )
                )
                LogUtils.debug("preFlightType", type.toString())
                // Videos are always declared as video/mp4 and carry the poster part, whatever type
                // the resolver reported.
                preFlight(
                    filename = fileNamePic,
                    type = type,
                    detailType = "video/mp4",
                    size = imageSize,
                    albums = albums,
                    file = picFile,
                    duration = duration,
                    posterForm = posterFile
                )
            } else {
                val directory = File(getApplicationContext().cacheDir, "images")

                if (!directory.exists()) {
                    directory.mkdirs()
                }
                val allFile = File(
                    directory,
                    System.nanoTime().toString()
                )
                if (allFile.exists()) {
                    try {
                        allFile.delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // This branch catches every failure: copy, naming and upload errors are logged
                // and the item is skipped. The image branch catches only a failed decode.
                try {
                    // The same 1 KB copy as the video path, written with an explicit first read
                    // before the loop.
                    contentResolver.openInputStream(uri)!!.use { inStream -> FileOutputStream(allFile).use { allFileOutputStream ->
                    val buf = ByteArray(1024)
                    var len: Int
                    len = inStream.read(buf)
                    while (len > 0) {

                        allFileOutputStream.write(buf, 0, len)
                        len = inStream.read(buf)
                    }
                    } }
                    val fileNamePic = getFileNameFromUri(getApplicationContext(), uri)
                    val byteArray = allFile.readBytes()
                    val imageSize = byteArray.size
                    LogUtils.debug("type", type.toString())
                    // Here the part's media type is the resolver's MIME type, so the uploaded
                    // bytes keep their original type.
                    val picFile = MultipartBody.Part.createFormData(
                        "file",
                        fileNamePic,
                        byteArray.toRequestBody(
                            detailType!!.toMediaType(),
                            0, byteArray.size
                        )
                    )
                    LogUtils.debug("preFlightType", type.toString())
                    LogUtils.debug("detailType", detailType.toString())
                    LogUtils.debug("fileName", fileNamePic.toString())
                    preFlight(
                        filename = fileNamePic!!,
                        type = type,
                        detailType = detailType,
                        size = imageSize,
                        albums = albums,
                        file = picFile,
                        duration = null
                    )
                } catch (e: Exception) {
                    LogUtils.debug("fileCreationError", e.toString())
                }
            }
        }
        }

    fun postToS3(createContentData: CreateContentData, fileName:String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // Returns early without a usable token. The scope is added to _uploadJobs only after
            // these checks pass.
            if (!userData.isInitialized) {
                return@launch
            }
            val token =
                userData.value?.token
                    ?: return@launch
            if (token.isEmpty()) {
                return@launch
            }
            synchronized(_uploadJobs) { _uploadJobs.value.add(this) }
            val response = repository.postToS3(createContentData)
            // Together with preFlight and createContent, every item moves _currentItemNumber by
            // three: +1 after preflight, +1 here on success, and +1 when createContent gets a
            // response. A failure here adds the remaining two at once, and a failed preflight adds
            // all three, so each item ends at three steps whichever stage stops it.
            if (response != null && response.isSuccessful) {
                createContent(createContentData = createContentData, originalName = fileName)
                _currentItemNumber.update { it + 1 }
            }
            if (response != null && !response.isSuccessful) {
                // A single queued item resets the counter to 0 instead, after its preflight step
                // had already added 1.
                if (_importMediaUriList.value.size == 1) {
                    _currentItemNumber.value = 0
                } else {
                    _currentItemNumber.update { it + 2 }
                }
                handleErrors(response.code(), response.errorBody())
            }
        }

    }

    fun createContent(
        createContentData: CreateContentData? = null,
        title: String? = null,
        text: String? = null,
        url: String? = null,
        originalName: String? = null
    ) {
        // The base URL is read before launch and used for the content reload after a successful
        // create.
        val newUrl = PreferenceHelper.baseUrl
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)

            val thisJob = this
            // This coroutine's scope joins _uploadJobs, so a 402 from any upload can cancel it.
            // The list is changed in place under a lock on the flow object, which does not notify
            // collectors.
            synchronized(_uploadJobs) { _uploadJobs.value.add(thisJob) }

            if (createContentData != null)
            LogUtils.debug("doobieBros", createContentData?.albums.toString())
            LogUtils.debug("title", title.toString())
            LogUtils.debug("text", text.toString())
            LogUtils.debug("uploadAlbums", uploadAlbums.value.toString())
            LogUtils.debug("albumsUplord", albums.value.toString())
            // The request runs only with an initialized, non-null user and a non-empty token.
            // Otherwise response is null, and everything up to the final flag resets is skipped,
            // including checkUploadCompletion.
            val response = if (userData.isInitialized && userData.value != null && userData.value!!.token?.isNotEmpty() == true) {
                repository.createContent(
                    "Bearer ${userData.value?.token}",
                    createContentData,
                    title,
                    originalName,
                    text,
                    url,
                    uploadAlbums.value
                )
            } else {
                null
            }

            if (response != null) {
                if (response.isSuccessful) {

                    // Success closes the URL, media and text dialogs, clears the stored metadata
                    // and share text, and reloads content with delete = false.
                    _currentItemNumber.update { it + 1 }
                    setOpenAddUrlContentDialog(false)
                    setOpenAddContentDialog(false)
                    setOpenAddTextContentDialog(false)
                    deleteMetadata()

                    setShareText("")

                    //Update the view model Data.
                    getContent("$newUrl/api/content", delete = false)

                } else {
                    // A 402 cancels every registered upload scope, including this coroutine's own,
                    // which was added above. The list is then replaced, and the import queue and
                    // upload albums are cleared.
                    if (response.code() == 402) {

                        for (job in synchronized(_uploadJobs) { _uploadJobs.value.toList() }) {
                            job.cancel()
                        }

                        _uploadJobs.value = mutableListOf()

                        setImportMediaUriList(clear = true)

                        // reset the progress indicator.
                        _currentItemNumber.value = 0
                        setUploadAlbums(null)

                    }
                    _currentItemNumber.update { it + 1 }

                    handleErrors(response.code(), response.errorBody())
                }

                // Completion is checked in a fresh viewModelScope coroutine, whose parent is
                // viewModelScope and not this coroutine, which a 402 has just cancelled.
                viewModelScope.launch(Dispatchers.IO) { checkUploadCompletion() }
            }

            _isLoading.emit(false)
            _isRefreshing.emit(false)
        }
    }

    fun checkSubscription() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (!userData.isInitialized) return@launch run {
                _isLoading.emit(false)
            }
            if (userData.value == null || !(userData.value?.token?.isNotEmpty() == true)) return@launch run {
                _isLoading.emit(false)
            }
            val response = repository.checkSubscription("Bearer ${userData.value?.token}")
            if (response != null) {
                if (response.isSuccessful) {
                    // On success the IO thread is blocked for 500 ms, then getUserData runs, which
                    // raises and clears _isLoading itself. This coroutine does not clear the flag
                    // on that path.
                    Thread.sleep(500)
                    getUserData()
                } else {
                    if (response.code() != 200 && response.code() != 201 && response.code() != 204) {
                        handleErrors(response.code(), response.errorBody())
                        _isLoading.emit(false)
                    } else {
                        _isLoading.emit(false)
                    }
                }
            } else {
                _isLoading.emit(false)
            }
        }
    }

    fun preFlight(filename: String, type: String, detailType: String, size: Int, albums: List<String>?, duration: String?, file: MultipartBody.Part, posterForm: MultipartBody.Part? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            val thisJob = this
            // The scope is registered before the token checks, so it stays in _uploadJobs even
            // when the coroutine ends early.
            synchronized(_uploadJobs) { _uploadJobs.value.add(thisJob) }

            LogUtils.debug("preflight", "type: $type, posterform: $posterForm")

            if (!userData.isInitialized) return@launch
            if (userData.value == null || !(userData.value?.token?.isNotEmpty() == true)) return@launch

            LogUtils.debug("startPreflight", "here")
            val response = repository.preFlight(
                "Bearer ${userData.value?.token}",
                filename,
                detailType,
                size
            )
            if (response != null) {
                if (response.isSuccessful) {

                    // A success body is required. It is bundled with the type, MIME type, albums,
                    // duration, poster part and file part for the S3 step.
                    val body = response.body()!!
                    var createdContentData = CreateContentData(type, detailType, albums, duration, posterForm, body, file)

                    _currentItemNumber.update { it + 1 }
                    LogUtils.debug("createdContentData", createdContentData.toString())
                    postToS3(createdContentData, filename)
                } else {
                    // A failed preflight adds all three of the item's counter steps at once.
                    _currentItemNumber.update { it + 3 }
                    handleErrors(response.code(), response.errorBody())
                }
            }
        }
    }

    fun getAlbumsData(isRefreshing: Boolean? = false){

        viewModelScope.launch(Dispatchers.IO) {
            // loadAlbums launches again on the main dispatcher, so this IO coroutine only hands
            // the call over.
            loadAlbums(isRefreshing)
        }

    }

    fun reverify() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val password = "Bearer ".plus(userData.value?.token)
            val response = repository.postReverify(password)
            response?.run {
                // Success shows the check-your-email dialog; nothing else changes here.
                if(this.isSuccessful){
                    setDialogModal(
                        Dialog(message = applicationContext.resources.getString(R.string.check_email))
                    )
                } else {
                    handleErrors(this.code(), this.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun postResendEmailChange() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val password = "Bearer ".plus(userData.value?.token)
            val response = repository.postResendEmailChange(password)
            response?.run {
                if(this.isSuccessful){
                    setDialogModal(
                        Dialog(message = applicationContext.resources.getString(R.string.check_email))
                    )
                } else {
                    handleErrors(this.code(), this.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun verifyEmailChange(change: String, timestamp: String, hash: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val password = "Bearer ".plus(userData.value?.token)
            val response = repository.postVerifyEmailChange(password, change, timestamp, hash)
            response?.run {
                // A verified change shows the success dialog and then refreshes the user data.
                if(this.isSuccessful){
                    setDialogModal(
                        Dialog(title = applicationContext.resources.getString(R.string.success),
                            message = applicationContext.resources.getString(R.string.email_verified))
                    )
                    getUserData()
                } else {
                    handleErrors(this.code(), this.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun login(email: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val logResp = repository.login(email, password)
            logResp?.run {
                if (this.isSuccessful) {
                    val data = ResetPassword("", "", "")
                    setPasswordReset(data)
                    // After a successful login, the IO thread waits 500 ms and then userData is
                    // read; this method does not write userData itself. A user marked unverified
                    // gets the reverify dialog. A verified user, or a userData that is still null,
                    // goes on to getUserData.
                    Thread.sleep(500L)
                    val user = userData.value
                    if(user != null && !user.verified) {
                        setDialogModal(
                            Dialog(title = applicationContext.resources.getString(R.string.email_not_verified).toString(), message = applicationContext.resources.getString(R.string.email_not_verified_message), reverify = true)
                        )
                    }
                    else {
                        getUserData()
                    }
                } else {
                    handleErrors(this.code(), this.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun loginWithGoogle(token: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The device name sent is the text "Device: " followed by Build.MODEL.
            val deviceName = "Device: ${Build.MODEL}"
            val loginWithGoogleData = LoginWithGoogle(token, deviceName)
            val googleResp = repository.loginWithGoogle(loginWithGoogleData)
            googleResp?.run {
                if (this.isSuccessful) {
                    getUserData()
                }
                // 401 means the Google account has no registration yet
                else if (this.code() == 401){
                    _openGoogleRegistration.value = true
                }
                else {
                    handleErrors(this.code(), this.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    /** Reset password  */
    fun resetPassword(password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The stored reset data is sent with the new password. On success it is kept with that
            // password, the reset screen closes after 300 ms, email sign-in opens, and a success
            // dialog asks the user to log in.
            repository.resetPassword(
                passwordReset.value.copy(password = password)
            )?.also { response ->
                if (response.isSuccessful) {
                    setPasswordReset(_passwordReset.value.copy(password = password))
                    Thread.sleep(300)
                    setOpenPasswordReset(data = false)
                    setOpenSignInWithEmail(true)
                    setDialogModal(
                        Dialog(
                            null,
                            applicationContext.getString(R.string.success),
                            applicationContext.getString(R.string.login_now),
                        )
                    )
                } else {
                    LogUtils.debug("errorCode", response.errorBody().toString())
                    LogUtils.debug("errors", response.errorBody().toString())
                    handleErrors(response.code(), response.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    /**
     * Logout and reset state flows
     */
    fun logout(credentialManager: CredentialManager? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The header is built from whatever userData holds. The local sign-out steps run only
            // when the server accepts the logout.
            repository.logout(authHeader = "Bearer ${userData.value?.token}")?.also { response ->
                if (response.isSuccessful) {
                    credentialManager?.also { credentialManager ->
                        try {
                            credentialManager.clearCredentialState(
                                request = ClearCredentialStateRequest()
                            )
                        } catch (e: ClearCredentialException) {
                            // Logout goes on even if the credential state could not be cleared
                        }
                    }
                    // Pusher state is cleared and stopped, the library, albums and sign-in screens
                    // are closed, and Intercom is logged out. userData itself is not written here.
                    PushNotifications.clearAllState()
                    PushNotifications.stop()
                    setOpenAlbumsView(action = false)
                    setOpenLibraryView(action = false)
                    setOpenRegistration(false)
                    setOpenSignInWithEmail(false)
                    setOpenForgotPassword(false)
                    setOpenPasswordReset(data = false)
                    Intercom.client().logout()
                } else {
                    if (response.code() != 200 && response.code() != 201 && response.code() != 204) {
                        // A 401 is not reported. Like every other failure, it still closes the
                        // registration, sign-in, forgot-password and reset screens.
                        if (response.code() != 401) {
                            handleErrors(response.code(), response.errorBody())
                        }
                        setOpenRegistration(false)
                        setOpenSignInWithEmail(false)
                        setOpenForgotPassword(false)
                        setOpenPasswordReset(data = false)
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    /**
     * Get verification for the given endpoint
     */
    fun getVerification(endpoint: String, id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The request is sent only when the user is not marked logged in, which includes a
            // null userData. A success opens email sign-in.
            if (!(userData.value?.isLoggedIn == true)) {
                repository.getVerification(
                    authHeader = "Bearer ${userData.value?.token}",
                    endpoint = endpoint
                )?.also { response ->
                    if (response.isSuccessful) {
                        setOpenSignInWithEmail(true)
                    } else {
                        handleErrors(response.code(), response.errorBody())
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    /**
     * Register
     */
    fun register(
        name: String,
        email: String,
        password: String,
        terms: Boolean,
        marketing: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            repository.register(
                name = name,
                email = email,
                password = password,
                terms = terms,
                marketing = marketing
            )?.also { response ->
                if (response.isSuccessful) {
                    // A successful registration shows the check-email dialog and closes the
                    // registration screen. It does not sign the user in here.
                    setDialogModal(Dialog(null, null, applicationContext.resources.getString(
                        R.string.check_email))
                    )
                    setOpenRegistration(false)
                } else {
                    handleErrors(response.code(), response.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun registerWithGoogle(
        token: String,
        terms: Boolean,
        marketingConsent: Boolean?,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // Unlike loginWithGoogle, the device name here is Build.MODEL alone, with no prefix.
            val data =
                RegisterWithGoogle(
                    token = token,
                    terms_and_conditions = terms,
                    marketing_consent = marketingConsent,
                    device_name = Build.MODEL.toString(),
                )
            val response = repository.registerWithGoogle(data)
            response?.let {
                if (it.isSuccessful) {
                    setOpenRegistration(false)
                    setOpenGoogleRegistration(false)
                } else {
                    handleErrors(it.code(), it.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    val deleteAccountData: StateFlow<DeleteAccount>
        get() = _deleteAccountData.asStateFlow()

    fun setDeleteAccountData(data: DeleteAccount) {
        viewModelScope.launch(Dispatchers.IO) {
            _deleteAccountData.emit(data)
        }
    }

    fun getDeleteAccountList() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The placeholder is restored first, so a failed or empty load shows no reasons from
            // an earlier one. On success the dialog opens even when the body is null.
            setDeleteAccountData(
                DeleteAccount(
                    DeleteAccountData(listOf("")),
                    "",
                ),
            )
            if (userData.isInitialized && userData.value != null) {
                if (!userData.value?.token.isNullOrEmpty()) {
                    val authorization = "Bearer ${userData.value?.token}"
                    val response = repository.getDeleteAccountList(authorization)
                    response?.let {
                        if (it.isSuccessful) {
                            it.body()?.let { result -> setDeleteAccountData(result) }
                            _openDeleteAccount.value = true
                        } else {
                            handleErrors(it.code(), it.errorBody())
                        }
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun deleteAccount() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (userData.isInitialized && userData.value != null) {
                if (!userData.value?.token.isNullOrEmpty()) {
                    val authorization = "Bearer ${userData.value?.token}"
                    val response = repository.deleteAccount(authorization)
                    response?.let {
                        // A deleted account is signed out of (its session is gone with it).
                        if (it.isSuccessful) {
                            // Success calls logout(), which sends its own request with the same
                            // token. Because no CredentialManager is passed, clearing credentials
                            // is skipped.
                            logout()
                        } else {
                            handleErrors(it.code(), it.errorBody())
                        }
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun forgotPassword(email: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val response = repository.forgotPassword(email)
            response?.let {
                if (it.isSuccessful) {
                    setDialogModal(
                        Dialog(
                            message = getApplicationContext().resources.getString(R.string.check_email),
                        ),
                    )
                    setOpenForgotPassword(false)
                } else {
                    handleErrors(it.code(), it.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun updateUserProfile(updateUserProfile: UpdateUserProfile) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val authorization = "Bearer ${userData.value?.token}"
            val response =
                repository.updateUserData(
                    authHeader = authorization,
                    updateUserProfile = updateUserProfile,
                )
            response?.let {
                if (it.isSuccessful) {
                    // Only an email change shows the check-email dialog. Every success also sets
                    // the forgot-password flag to false.
                    if (updateUserProfile.email != null) {
                        setDialogModal(
                            Dialog(
                                message = getApplicationContext().resources.getString(R.string.check_email),
                            ),
                        )
                    }
                    setOpenForgotPassword(false)
                } else {
                    handleErrors(it.code(), it.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun saveToAlbum() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // Outside the detail pager, the whole content selection is saved into the selected
            // albums. Inside it, only the item on the current page is saved, read from contentData
            // at the detail pager page index.
            if (!openDetailPagerView.value) {
                val saveAlbumsBody = EditAlbumContentBody(
                    selectedAlbumsList.value,
                    selectedContentList.value.map { it.id })
                if (userData.isInitialized) {
                    if ((userData.value?.token?.length ?: 0) > 0) {
                        val response =
                            repository.saveContent("Bearer ${userData.value?.token}", saveAlbumsBody)
                        response?.let {
                            if (!response.isSuccessful) {
                                handleErrors(response.code(), response.errorBody())
                            } else {
                                _openShareAlbumsList.emit(false)
                                LogUtils.debug("taxonomySuccess", response.body().toString())
                            }
                        }
                    }
                }
            } else {
                val saveAlbumsBody = EditAlbumContentBody(
                    selectedAlbumsList.value,
                    listOf(contentData.first()[detailPagerPage.value].id)
                )
                if (userData.isInitialized) {
                    if ((userData.value?.token?.length ?: 0) > 0) {
                        val response =
                            repository.saveContent("Bearer ${userData.value?.token}", saveAlbumsBody)
                        response?.let {
                            if (!response.isSuccessful) {
                                handleErrors(response.code(), response.errorBody())
                            } else {
                                _openShareAlbumsList.emit(false)
                                LogUtils.debug("taxonomySuccess", response.body().toString())
                            }
                        }
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun copyContent(copyContent: MoveCopyContent) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            LogUtils.debug("mCContent", "$copyContent")
            repository.copyContent("Bearer ${userData.value?.token}", copyContent)?.let {
                if (!it.isSuccessful) {
                    handleErrors(it.code(), it.errorBody())
                } else {
                    // A successful copy brings the bottom bar back, closes the album lists, and
                    // closes the detail pager if it is open.
                    _openBottomBar.emit(true)
                    _openShareAlbumsList.emit(false)
                    _openMiniAlbumsView.emit(false)
                    if (openDetailPagerView.value) {
                        setOpenDetailPagerView(false)
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun moveContent(moveContent: MoveCopyContent) {
        // The base URL is read once, before the coroutine starts, from the backend setting.
        val baseUrl = PreferenceHelper.baseUrl
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)

            // On a successful move, refresh the content and close the album views
            repository.moveContent("Bearer ${userData.value?.token}", moveContent)?.let {
                if (!it.isSuccessful) {
                    handleErrors(it.code(), it.errorBody())
                } else {
                    getContent(
                        "$baseUrl/api/content",
                    )
                    _openBottomBar.emit(true)
                    _openShareAlbumsList.emit(false)
                    _openMiniAlbumsView.emit(false)
                    if (openDetailPagerView.value) {
                        setOpenDetailPagerView(false)
                    }
                }
            }

            _isLoading.emit(false)
        }
    }

    fun sortAlbum(albumId: String, toIndex: Int) {
        val baseUrl = PreferenceHelper.baseUrl
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // Id of the item that follows the moved one; null when it is now last
            var beforeId: String? = null
            // The moved item must already sit at toIndex in contentData, and the request names it
            // and the item after it. With five items, toIndex 2 sends the ids at 2 and 3. toIndex
            // 4 sends the id at 4 with a null before id.
            if (toIndex + 1 != contentData.value.size) {
                beforeId = contentData.value[toIndex + 1].id
            }
            val sortContent = SortContent(
                listOf(contentData.value[toIndex].id),
                beforeId
            )
            LogUtils.debug("Indexes","sortContent $sortContent")
            repository.sortAlbum(
                "Bearer ${userData.value?.token}",
                albumId,
                sortContent
            )?.let {
                if (it.isSuccessful) {
                    // Reloads only this album's content, which replaces the cached content, so the
                    // new server order replaces the local order.
                    getContent("$baseUrl/api/content", getAlbum = albumId)
                } else {
                    handleErrors(it.code(), it.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

    fun viewContent(
        contentId: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.viewContent(
                "Bearer ${userData.value?.token}",
                contentId,
            )
            // Only failures are acted on; a successful view reads no body here.
            if (response?.isSuccessful == false) {
                handleErrors(
                    response.code(),
                    response.errorBody()
                )
            }
        }
    }

    fun updateContent(
        id: String,
        updateContent: UpdateContent
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val response =
                repository.updateContent("Bearer ${userData.value?.token}", id, updateContent)
            if(response != null) {
                if (response.isSuccessful) {
                    // After an update, the item is fetched again straight from the repository
                    // rather than through viewContent, so a failure of that fetch is not passed to
                    // handleErrors.
                    repository.viewContent("Bearer ${userData.value?.token}", id)
                    _openEditTextContentDialog.emit(false)
                } else handleErrors(
                    response.code(),
                    response.errorBody()
                )
            }
            _isLoading.emit(false)
        }

    }

    fun deleteUserContent(
        ) {
        val baseUrl = PreferenceHelper.baseUrl
        viewModelScope.launch(Dispatchers.IO) {
            // first() returns the current list at once. An empty list ends the coroutine before
            // any flag is raised.
            val contentList = contentData.first()

            // Outside the detail pager the selected items are deleted, inside it the page shown
            val list = if (contentList.isEmpty()) return@launch else {
                if (!openDetailPagerView.value) selectedContentList.value.map { it.id }
                else listOf(contentData.first()[detailPagerPage.value].id)
            }

            val deleteFromAlbumBody = IDListBody(list)

            LogUtils.debug(
                "deleteFromAlbumBody",
                deleteFromAlbumBody.toString()
            )
            if (!userData.isInitialized) return@launch

            if (userData.value?.token.isNullOrEmpty() || userData.value?.token?.length == 0) return@launch
            // The busy flag is raised only after every early return, so those exits leave it as it
            // was.
            _isLoading.emit(true)
            val response = repository.deleteUserContent(
                "Bearer ${userData.value?.token}",
                deleteFromAlbumBody
            )
            if (response != null) {
                if (response.isSuccessful) {
                    // On success the selection is cleared and the first page is fetched again
                    // (paging = false), not the next one.
                    setSelectedContentList(null, true)
                    getContent(
                        "$baseUrl/api/content",
                        paging = false
                    )
                } else handleErrors(
                    response.code(),
                    response.errorBody()
                )
            } else {
                _isLoading.emit(false)
            }
        }
    }

    fun deleteAnnouncements(){
        viewModelScope.launch (Dispatchers.IO){
            repository.deleteAnnouncements()
        }
    }

    fun getTaxonomy(
        userTaxonomyId : Int? = null,
    ) {
        // Announcements are started from the calling thread, before the taxonomy action, unless
        // the albums view is open or an announcements load is already running.
        if(!_openAlbumsView.value && !_isLoadingAnnouncements.value) getAnnouncements()
        viewModelScope.launch(Dispatchers.IO) {
            GetTaxonomyAction(userTaxonomyId, this@MainViewModel).run()
        }
    }

    fun getStickerTaxonomy(integer: Int? = null) {
        // The list and base URL are created on the calling thread and filled in the coroutine.
        // setStickerSet receives the finished list.
        val tempList: MutableList<CustomAssetSource> = mutableListOf()
        val baseUri = PreferenceHelper.baseUrl

        viewModelScope.launch(Dispatchers.IO) {
            if (userData.isInitialized && userData.value != null && userData.value?.token?.isNotEmpty() == true) {
                val res = repository.getStickerTaxonomy("Bearer ${userData.value?.token}")
                res?.let {
                    if (res.isSuccessful) {
                        LogUtils.debug("taxonomySuccess", res.body().toString())
                        // Each sticker set becomes one CustomAssetSource built from the base URL,
                        // /api/stickers/ and the set id, together with the user's raw token.
                        res.body()?.data?.sticker_sets?.forEach {
                            // Sets are skipped while the token is missing
                            userData.value!!.token?.let { token ->
                                val item = CustomAssetSource(
                                    "$baseUri/api/stickers/${it.id}",
                                    token
                                )
                                tempList.add(item)
                            }
                        }
                        setStickerSet(tempList)
                    } else {
                        handleErrors(res.code(), res.errorBody())
                    }
                }
            }
            _isLoading.emit(false)
            _isRefreshing.emit(false)
        }
    }

    /**
     * A success reads no body here; only failures are handled. The loading flag wraps the request.
     */
    fun getTeamInvites(teamId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (userData.isInitialized && userData.value != null && userData.value?.token?.isNotEmpty() == true) {
                val res = repository.listTeamInvites("Bearer ${userData.value?.token}", teamId)
                res?.let {
                    if (!res.isSuccessful) {
                        handleErrors(res.code(), res.errorBody())
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    /**
     * Same as getTeamInvites, for an album's invites.
     */
    fun getAlbumInvites(albumId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (userData.isInitialized && userData.value != null && userData.value?.token?.isNotEmpty() == true) {
                val res =
                    repository.listAlbumInvites("Bearer ${userData.value?.token}", albumId)
                res?.let {
                    if (!res.isSuccessful) {
                        handleErrors(res.code(), res.errorBody())
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun deleteInvite(inviteId: String, teamId: String? = null, albumId: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (userData.isInitialized && userData.value != null && userData.value?.token?.isNotEmpty() == true) {
                val res =
                    repository.deleteInvite("Bearer ${userData.value?.token}", inviteId)
                res?.let {
                    if (res.isSuccessful) {
                        // Reload the invite list the deleted invite belonged to
                        if (teamId != null) {
                            getTeamInvites(teamId)
                        } else if (albumId != null) {
                            getAlbumInvites(albumId)
                        }
                    } else {
                        handleErrors(res.code(), res.errorBody())
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun postTeamInvite(
        teamId: String,
        teamInvite: TeamInvite,
        context: Context,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The run block groups the token check. A failed check skips straight to the loading
            // reset.
            run {
                if (userData.isInitialized
                    && userData.value != null
                    && userData.value?.token != null
                    && userData.value!!.token!!.isNotEmpty()
                ) {
                    val auth = "Bearer ${userData.value?.token}"
                    repository.postTeamInvite(
                        authHeader = auth,
                        teamId = teamId,
                        teamInvite = teamInvite
                    )?.let { result ->
                        if (result.code() == 200 || result.code() == 201) {
                            // A created invite reloads the team's invites. When a launcher is
                            // given and the body has data, the invite link is also shared as a url
                            // item titled by its type and recipient.
                            getTeamInvites(teamId)
                            result.body()?.data.let { data ->
                                if (launcher != null && data != null) {
                                    share(
                                        shareItem = ShareItem(
                                            0,
                                            "${data.type} ${data.to}",
                                            listOf(data.link),
                                            "url"
                                        ),
                                        context = context,
                                        launcher = launcher
                                    )
                                }
                            }
                        } else if (result.code() == 204) {
                            _showDialogModal.emit(true)
                        } else handleErrors(result.code(), result.errorBody())
                    }

                }
            }
            _isLoading.emit(false)
        }

    }

    fun postAlbumInvite(
        albumId: String,
        albumInvite: AlbumInvite,
        context: Context,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            run {
                if (userData.isInitialized
                    && userData.value != null
                    && userData.value?.token != null
                    && userData.value!!.token!!.isNotEmpty()
                ) {
                    val auth = "Bearer ${userData.value?.token}"
                    repository.postAlbumInvite(
                        authHeader = auth,
                        albumId = albumId,
                        albumInvite = albumInvite
                    )?.let { result ->
                        if (result.code() == 200 || result.code() == 201) {
                            // Same as for team invites: the album's invites are reloaded, and the
                            // new link is shared when a launcher and data are present.
                            getAlbumInvites(albumId)
                            result.body()?.data.let { data ->
                                if (launcher != null && data != null) {
                                    share(
                                        shareItem = ShareItem(
                                            0,
                                            "${data.type} ${data.to}",
                                            listOf(data.link),
                                            "url"
                                        ),
                                        context = context,
                                        launcher = launcher
                                    )
                                }
                            }
                        } else if (result.code() == 204) {
                            _showDialogModal.emit(true)
                        } else handleErrors(result.code(), result.errorBody())
                    }

                }
            }
            _isLoading.emit(false)
        }

    }

    fun getInvite(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            run {
                if (userData.isInitialized
                    && userData.value != null
                    && userData.value?.token != null
                    && userData.value!!.token!!.isNotEmpty()
                ) {
                    val auth = "Bearer ${userData.value?.token}"
                    repository.getInvite(
                        authHeader = auth,
                        id = id
                    )?.let { result ->
                        if (result.code() == 200 || result.code() == 201 || result.code() == 204) {
                            result.body()?.data.let {
                                if (it != null) {
                                    setCurrentInviteData(it)
                                }
                            }
                            setOpenAcceptInviteDialog(true)
                        } else handleErrors(result.code(), result.errorBody())
                    }

                }
            }
            _isLoading.emit(false)
        }

    }

    fun acceptInvite(
        inviteId: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            run {
                if (userData.isInitialized
                    && userData.value != null
                    && userData.value?.token != null
                    && userData.value!!.token!!.isNotEmpty()
                ) {
                    val auth = "Bearer ${userData.value?.token}"
                    repository.acceptInvite(
                        authHeader = auth,
                        inviteId = inviteId
                    )?.let { result ->
                        if (result.code() == 200 || result.code() == 201 || result.code() == 204) {
                            // After accepting, the team being viewed is reloaded, then the team
                            // list, and finally the dialog closes.
                            if (viewTeamData != null && viewTeamData.value != null) {
                                getViewTeamData(viewTeamData.value!!.id)
                            }
                            getTaxonomy()
                            setOpenAcceptInviteDialog(false)
                        } else handleErrors(result.code(), result.errorBody())
                    }

                }
            }
            _isLoading.emit(false)
        }

    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun getRedirect(postText: String? = null, url: String? = null, items: List<ContentData> ,toShare: Boolean?= null ,launcher: ManagedActivityResultLauncher<Intent, ActivityResult>? = null, toCopy: Boolean?= null, saveToPhone: Boolean?= null, toEdit: Boolean?= null, toOpen: Boolean?= null, activity : Activity?= null) {

        // Returns without raising the busy flag when there is no user. The URL is the given one or
        // else the first item's full URL, and it must not be null.
        viewModelScope.launch (Dispatchers.IO) {
            val userData = this@MainViewModel.userData.value
            LogUtils.debug("Redirect", url.toString())
            if (userData == null) return@launch
            _isLoading.emit(true)
            val toLoadUrl = (url ?: items[0].full)!!
            val authToken = "Bearer " + userData.token
            repository.getRedirect(toLoadUrl, authToken)?.let {
                if (it.isSuccessful()){

                    // Link and streamable items skip the redirect parsing and are downloaded from
                    // their own data. Only the first item in the list is ever handled.
                    if (items[0].type.contains("url") || items[0].type.contains("streamable")){
                        downloadFile(items = items, index = 0, launcher = launcher)
                        return@let
                    }

                    // The direct download link is taken from the "url=" part of the response description
                    val downloadUrl = it.toString().substringAfter("url=").substringBefore("}")

                    downloadFile(items = items, index = 0, launcher = launcher, toCopy = toCopy, toShare = toShare, toOpen = toOpen, downloadUrl = downloadUrl, toEdit = toEdit, activity = activity, saveToPhone = saveToPhone)

                } else {

                        // A failure clears the loading flag and its label before reporting the
                        // error.
                        isLoading(false, "")
                        handleErrors(it.code(), it.errorBody())
                }

            }

        }

    }

    fun getMetadata(url: String, withoutCache : Boolean?= null) {
        viewModelScope.launch (Dispatchers.IO) {
            _isLoading.emit(true)
            // The URL is stored as share text before the request, and cleared again on failure or
            // when no response comes back.
            setShareText(url)
            userData.let {
                if (!it.isInitialized) return@let
                it.value?.let { userData ->
                    val userToken = userData.token
                    if (userToken?.length != null && userToken.length > 0) {
                        val authToken = "Bearer " + it.value?.token
                        repository.getMetaData(authToken, url, withoutCache)?.let {
                            if (it.isSuccessful()){
                                // A success opens the URL dialog if it is not already open; the
                                // metadata body is only logged.
                                if(!openAddUrlContentDialog.value){
                                    setOpenAddUrlContentDialog(true)
                                }
                                LogUtils.debug("metadataSuccess", it.body().toString())
                            } else {
                                setShareText("")
                                handleErrors(it.code(), it.errorBody())
                            }

                        } ?: setShareText("")
                    }
                }
            }

            _isLoading.emit(false)
        }
    }

    fun tracking(activity: String, content: String) {
        viewModelScope.launch (Dispatchers.IO) {
            userData.let {
                // Activity tracking with no effect on state beyond error handling.
                // downloadFileCoroutine sends a downloads event with the first item's id when
                // saving to the phone.
                if (!it.isInitialized) return@launch
                it.value?.let { userData ->
                    val userToken = userData.token
                    if (userToken?.length != null && userToken.length > 0) {
                        val authToken = "Bearer " + it.value?.token
                        repository.tracking(authToken, activity, content, )?.let {
                            if (it.isSuccessful()){
                                LogUtils.debug("metadataSuccess", it.body().toString())
                            } else {
                                handleErrors(it.code(), it.errorBody())
                            }

                        }
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun downloadFile(
        postText: String? = null,
        items: List<ContentData>,
        index: Int,
        uriList: ArrayList<String> = arrayListOf(),
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>? = null,
        saveToPhone: Boolean? = null,
        toCopy: Boolean? = null,
        toShare: Boolean ?= null,
        toOpen: Boolean? = null,
        downloadUrl : String ?= null,
        toEdit: Boolean?= null,
        activity : Activity ?= null
    ) {
        viewModelScope.launch (Dispatchers.IO){
            // All arguments go unchanged to downloadFileCoroutine, which launches again on the
            // main dispatcher.
            downloadFileCoroutine(toShare = toShare, activity = activity, downloadUrl = downloadUrl, toEdit = toEdit, items = items, uriList = uriList, postText = postText, launcher = launcher, index = index, toCopy = toCopy, toOpen = toOpen, saveToPhone = saveToPhone)
        }

    }

    /**
     * A failed decode writes no file and returns Uri.EMPTY.
     */
    fun getTempImageUri(uri: Uri, context: Context): Uri {
        // The image is decoded and re-encoded as JPEG at quality 100 into the cache images folder
        // under a nanoTime name, then shared through the app's FileProvider. Any failure after
        // decoding is printed and leaves Uri.EMPTY.
        var tempUri = Uri.EMPTY
        var bitmap : Bitmap? = null
        try {
            bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri))
        } catch (e: Exception) { return tempUri }

        val file = File(context.cacheDir, "images")
        try {
            if (!file.exists()) {
                file.mkdirs()
            }
            val tmpFile = File(file, "${System.nanoTime()}.jpeg")
            if (tmpFile.exists()) {
                try {
                    tmpFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val out = FileOutputStream(tmpFile)
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }

            out.flush()
            out.close()
            tempUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", tmpFile)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return tempUri
    }

    fun getTempVideoUri(uri: Uri, context: Context, facebookReel: Boolean? = null): Uri {
        LogUtils.debug("tempFileToScopedStError", "yall")
        var tempUri = Uri.EMPTY

        // The stream is copied in 1 KB chunks to a nanoTime .mp4 file in the cache images folder.
        // Any failure, including a null input stream, is printed, and Uri.EMPTY is returned.
        try {
            val file = File(context.cacheDir, "images")

            if (!file.exists()) {
                file.mkdirs()
            }
            val tmpFile = File(file, "${System.nanoTime()}.mp4")

            if (tmpFile.exists()) {
                try {
                    tmpFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val inputStream = context.contentResolver.openInputStream(uri)!!
            val out = FileOutputStream(tmpFile)
            out.use { inputStream.use { nonNullInputStream ->
                val byteArray = ByteArray(1024)
                var read = 0
                while (nonNullInputStream.read(byteArray).also { read = it } > 0) {
                    out.write(byteArray, 0, read)
                }
                out.close()
                nonNullInputStream.close()
                LogUtils.debug("sizeWhileSaving", tmpFile.length().toString())

                tempUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", tmpFile)
            } }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return tempUri
    }

    fun getTempFileUri(uri: Uri, context: Context, fileName: String, mimetype: String ): Uri {
        LogUtils.debug("tempFileToScopedStError", "yall")
        var tempUri = Uri.EMPTY
        try {
            val file = File(context.cacheDir, "images")

            if (!file.exists()) {
                file.mkdirs()
            }

            // The file takes the caller's name as given, so an existing cache file with that name
            // is deleted and replaced.
            val tmpFile = File(file, fileName)

            if (tmpFile.exists()) {
                try {
                    tmpFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            val inputStream = context.contentResolver.openInputStream(uri)!!
            val out = FileOutputStream(tmpFile)
            out.use { inputStream.use { nonNullInputStream ->
                val byteArray = ByteArray(1024)
                var read = 0
                while (nonNullInputStream.read(byteArray).also { read = it } > 0) {
                    out.write(byteArray, 0, read)
                }
                out.close()
                    nonNullInputStream.close()
                LogUtils.debug("sizeWhileSaving", tmpFile.length().toString())

                tempUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", tmpFile)
            } }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return tempUri
    }

    fun isMediaSaved(): StateFlow<Boolean> {
        return _isMediaSaved.asStateFlow()
    }

    fun saveImageToScopedStorage(uri: Uri, fileName: String, context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            saveImageToScopedStorageTask(context, uri, fileName)
        }
    }

    fun saveVideoToScopedStorage(uri: Uri, fileName: String, context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            saveVideoToScopedStorageTask(context, fileName, uri)
        }
    }

    fun saveFileToScopedStorage(uri: Uri, fileName: String, context: Context, mimetype: String) {
        viewModelScope.launch(Dispatchers.IO) {
            saveFileToScopedStorageTask(context, fileName, uri, mimetype)
        }
    }

    fun saveAudioToScopedStorage(uri: Uri, fileName: String, context: Context, mimetype: String) {
        viewModelScope.launch(Dispatchers.IO) {
            saveAudioToScopedStorageTask(context, fileName, uri,mimetype)
        }
    }

    fun setIsMediaSaved(isMediaSaved: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _isMediaSaved.emit(isMediaSaved)
        }
    }

    fun getFileSize(fileUri: Uri): Long? {

        // Reads OpenableColumns.SIZE from the first row; a null cursor gives null.
        val returnCursor: Cursor? =
            applicationContext.contentResolver.query(fileUri, null, null, null, null)

        returnCursor?.moveToFirst()

        val sizeIndex = returnCursor?.getColumnIndex(OpenableColumns.SIZE)

        val sizeInBytes = sizeIndex?.let { if (returnCursor != null) returnCursor.getLong(it) else null }
        LogUtils.debug("ogSizeBytes", sizeInBytes.toString())

        returnCursor?.close()

        return sizeInBytes
    }

    fun getFileNameFromUri(context: Context, uri: Uri): String? {
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(uri, null, null, null, null)
        cursor?.moveToFirst()
        // Returns the DISPLAY_NAME of the first row, or null when the resolver returns no cursor.
        val displayName = cursor?.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
        cursor?.getString(cursor.getColumnIndex(OpenableColumns.SIZE))
        cursor?.close()
        return displayName
    }

    fun createVideoThumb(context: Context, uri: Uri): Bitmap? {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        return try {
            mediaMetadataRetriever.setDataSource(context, uri)
            // frameAtTime with no argument picks a representative frame. Any failure gives null,
            // and the retriever is always released.
            mediaMetadataRetriever.frameAtTime // Retrieve a frame from the video
        } catch (e: Exception) {
            null
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    fun importMediaLoop(context: Context) {
        // The counter starts again at 0 for this batch. Every entry launches its own
        // importMediaItem coroutine, so items import concurrently. The progress dialog is set once
        // per entry, each time with the same text.
        _currentItemNumber.value = 0
        LogUtils.debug("doesNotShowStarted", importMediaUriList.value.size.toString())

        importMediaUriList.value.forEachIndexed { index, uri ->
            setDialogModal(
                Dialog(
                    message = applicationContext.resources.getString(R.string.uploading_in_background),
                    button1 = applicationContext.resources.getString(R.string.view_progress)
                )
            )
            viewModelScope.launch(Dispatchers.IO) {
                importMediaItem(index, uri, context)
            }
        }
    }

    internal fun getVideoDuration(videoUri: Uri): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(applicationContext, videoUri)
            // METADATA_KEY_DURATION is in milliseconds. An absent value or any failure gives 0.
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0
            duration
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        }
    }

    fun updateIntercomUser() {
        viewModelScope.launch(Dispatchers.IO) {

            val company = Company.Builder()
                .build()
            // The user attributes come from userData's intercom fields, and absent fields are
            // passed as null. Both update callbacks are empty, so the outcome is not acted on.
            val userAttributes = UserAttributes.Builder()
                .withUserId(userData.value?.intercom?.user_id)
                .withEmail(userData.value?.intercom?.email)
                .withName(userData.value?.intercom?.name)
                .withSignedUpAt(userData.value?.intercom?.created_at)
                .withCustomAttribute("version", "16.1.0")
                .withCustomAttribute("BAM", true)
                .build()

            Intercom.client().updateUser(userAttributes, object : IntercomStatusCallback {
                override fun onSuccess() {
                }

                override fun onFailure(intercomError: IntercomError) {
                }
            })
        }
    }

    fun handleErrors(resultCode: Int, errorBody: ResponseBody? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // HandleErrorsAction receives the status code, this view model and the error body, and
            // runs in an IO coroutine.
            HandleErrorsAction(resultCode, this@MainViewModel, errorBody).run()
        }
    }

    /**
     * The download behind downloadFile: runs on the main dispatcher and hands the finished file to
     * DownloadCompleteReceiver.
     */
    private fun downloadFileCoroutine(
        toShare: Boolean?,
        saveToPhone : Boolean?,
        items: List<ContentData>,
        index: Int,
        toEdit: Boolean?,
        activity: Activity?,
        downloadUrl: String?,
        uriList: ArrayList<String>,
        postText: String?,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>?,
        toCopy: Boolean?,
        toOpen: Boolean?
    ) {
        // viewModelScope.launch without a dispatcher runs on the main dispatcher. The
        // DownloadManager request and the receiver registration happen there.
        viewModelScope.launch {

            LogUtils.debug("type", toShare.toString())
            LogUtils.debug("saveToPhone", saveToPhone.toString())
            LogUtils.debug("items", items.toString())

            // Side effects before the download: saving to the phone records a downloads event for
            // the first item, and sharing stores the items for the share flow.
            if (items.isNotEmpty()) {
                if (saveToPhone == true) {
                    tracking("downloads", items[0].id)
                }else if (toShare == true){
                    setSharedItems(items.toMutableList())
                }
            }

            _isLoading.emit(true)

            val downloadManager =
                applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // A handler thread is started for the completion receiver. It is quit on the edit path
            // and when enqueue fails; otherwise it is handed to DownloadCompleteReceiver.
            val handlerThread = HandlerThread("hit")
            handlerThread.start()
            handlerThread.looper

            val item = items[index]
            // Maps the item type to the MIME type set on the download. Template gives an empty
            // string, url and streamable keep their own names, image and video are fixed, file and
            // audio go by extension, and any other type is text/plain.
            val mimeType =  when (item.type) {
                "template" -> {
                    ""
                }
                "url" -> {
                    "url"
                }
                "streamable" -> {
                    "streamable"
                }
                "image" -> {
                    "image/jpeg"
                }
                "video" -> {
                    "video/mp4"
                }
                "file" -> {
                    //check for original name extension if file type is just file
                    if (!item.original_filename.isNullOrEmpty()) {
                        // The extension is whatever follows the last dot, lower-cased:
                        // report.final.PDF gives pdf and so application/pdf. A name without a dot
                        // yields the whole name, which unless it matches a listed extension falls
                        // to application/octet-stream.
                        val name = item.original_filename!!.substringAfterLast(".")
                        LogUtils.debug("name", item.original_filename!!.substringAfterLast("."))
                        when (name.lowercase()) {
                            "pdf" -> "application/pdf"
                            "doc" -> "application/msword"
                            "dot" -> "application/msword"
                            "docx" -> "application/vnd" +
                                    ".openxmlformats-officedocument.wordprocessingml" +
                                    ".document"

                            "dotx" -> "application/vnd" +
                                    ".openxmlformats-officedocument" +
                                    ".wordprocessingml.template"

                            "docm" -> "application/vnd.ms-word" +
                                    ".document.macroEnabled.12"

                            "dotm" -> "application/vnd.ms-word" +
                                    ".template.macroEnabled.12"
                            "xls" -> "application/vnd.ms-excel"
                            "xlt" -> "application/vnd.ms-excel"
                            "xla" -> "application/vnd.ms-excel"
                            "xlsx" -> "application/vnd.openxmlformats" +
                                    "-officedocument.spreadsheetml.sheet"
                            "xltx" -> "application/vnd.openxmlformats-officedocument" +
                                    ".spreadsheetml.template"
                            "xlsm" -> "application/vnd.ms-excel." +
                                    "sheet.macroEnabled.12"

                            "xltm" -> "application/vnd.ms-excel" +
                                    ".template.macroEnabled.12"

                            "xlam" -> "application/vnd.ms-excel.ad" +
                                    "din.macroEnabled.12"

                            "xlsb" -> "application/vnd.ms-excel.shee" +
                                    "t.binary.macroEnabled.12"

                            "ppt" -> "application/vnd.ms-powerpoint"
                            "pot" -> "application/vnd.ms-powerpoint"
                            "pps" -> "application/vnd.ms-powerpoint"
                            "ppa" -> "application/vnd.ms-powerpoint"
                            "pptx" -> "application/vnd.openxmlformats-officedocument" +
                                    ".presentationml.presentation"

                            "potx" -> "application/vnd.openxmlformats-officedocument" +
                                    ".presentationml.template"

                            "ppsx" -> "application/vnd.openxmlformats-officedocument" +
                                    ".presentationml.slideshow"

                            "ppam" -> "application/vnd.ms-powerpoint" +
                                    ".addin.macroEnabled.12"

                            "pptm" -> "application/vnd.ms-powerpoint" +
                                    ".presentation.macroEnabled.12"

                            "potm" -> "application/vnd.ms-powerpoint" +
                                    ".template.macroEnabled.12"

                            "ppsm" -> "application/vnd.ms-powerpoint" +
                                    ".slideshow.macroEnabled.12"
                            "csv" -> "text/csv"
                            "rtf" -> "application/rtf"
                            "mdb" -> "application/vnd.ms-access"

                            "mp3" -> "audio/mp3"
                            "m4a" -> "audio/m4a"
                            "aac" -> "audio/aac"
                            "wav" -> "audio/wav"

                            else -> "application/octet-stream"
                        }
                    } else {
                        "application/octet-stream"
                    }
                }
                "audio" -> {
                    //check for original name extension if file type is audio
                    if (!item.original_filename.isNullOrEmpty()) {
                        // Audio checks a shorter list of extensions; anything unmatched is
                        // application/octet-stream.
                        val name = item.original_filename!!.substringAfterLast(".")
                        LogUtils.debug("name", item.original_filename!!.substringAfterLast("."))
                        when (name.lowercase()) {
                            "mp3" -> "audio/mp3"
                            "m4a" -> "audio/m4a"
                            "aac" -> "audio/aac"
                            "wav" -> "audio/wav"
                            "mdb" -> "application/vnd.ms-access"
                            else -> "application/octet-stream"
                        }
                    } else {
                        "application/octet-stream"
                    }
                }
                else -> {
                    "text/plain"
                }
            }
            LogUtils.debug("whatItemType", item.type.toString())
            LogUtils.debug("whatItemType", Environment.DIRECTORY_DOCUMENTS)

            // Subfolder of the app's external files directory: pictures for images and templates,
            // movies for videos, documents for files and links, downloads for anything else.
            val fileDirectory = when (item.type) {
                "image" -> {
                    Environment.DIRECTORY_PICTURES
                }

                "video" -> {
                    Environment.DIRECTORY_MOVIES
                }

                "file" -> {
                    Environment.DIRECTORY_DOCUMENTS
                }

                "url" -> {
                    Environment.DIRECTORY_DOCUMENTS
                }

                "template" -> {
                    Environment.DIRECTORY_PICTURES
                }

                else -> {
                    Environment.DIRECTORY_DOWNLOADS
                }
            }

            // The edit path downloads nothing. It stores the source URI (the resolved download URL
            // if present, else item.full) and opens the image or video editor by MIME type; other
            // types open nothing.
            if (toEdit == true && activity != null) {
                LogUtils.debug("toEditDL", "true")

                _sourceUri.value = Uri.parse(
                    if (!downloadUrl.isNullOrEmpty()){
                        downloadUrl
                    }else
                    item.full
                )

                try {
                    LogUtils.debug("mimeType", mimeType.toString())
                    if (mimeType == "image/jpeg") {
                        // The editor item uses item.full even when a resolved download URL was
                        // found.
                        _createdContentUri.value = MediaItem(Uri.parse(item.full), "image")
                        setOpenCESDK(true)
                    } else if (mimeType == "video/mp4") {
                        _createdContentUri.value = MediaItem(Uri.parse(item.full), "video")
                        LogUtils.debug("itsABingo", item.toString())
                        setOpenVESDK(true)
                    }
                } catch (e: Exception) {
                }
                handlerThread.quitSafely()
                _isLoading.emit(false)

            } else {

                isLoading(true, "")
                // The resolved URL takes precedence over item.full, and for videos it may be
                // replaced again below.
                var urlHolder: String? = if(downloadUrl!=null){
                    downloadUrl
                }else
                item.full
                // Items other than files and audio get names of the form title.millis.subtype: an
                // image titled Beach becomes Beach.<millis>.jpeg, while a template ends in a bare
                // dot because its MIME type is empty. Files and audio keep their original
                // filename, which must not be null. toFileName then replaces path separators.
                val fileName = toFileName(if ((item.type != "file") && (item.type != "audio")){
                    "${item.title}" +
                            ".${System.currentTimeMillis()}" +
                            ".${mimeType.substringAfterLast("/")}"
                } else {item.original_filename!!})

                // Video URLs are first resolved through the repository. If that call fails, the
                // error is reported and urlHolder keeps its earlier value.
                if (item.type == "video") {
                    val redirect = item.full?.let {
                        repository.getRedirect(
                            it,
                            "Bearer ${userData.value?.token}"
                        )
                    }
                    if (redirect != null) {
                        // For a string form ending in "url=<target>}", urlHolder becomes
                        // "<target>".
                        if (redirect.isSuccessful) {
                            // the redirect target is read from the response's string form
                            urlHolder = redirect.toString().substringAfter("url=")
                                .substringBefore("}")
                        } else {
                            isLoading(false, "")
                            handleErrors(redirect.code(), redirect.errorBody())
                        }
                    }
                }
                lateinit var onComplete: BroadcastReceiver
                var downloadID = 0L

                // The notification shows on completion only when saving to the phone; other
                // downloads stay hidden. The destination is the app-specific external files
                // directory, in the folder chosen above.
                val req = DownloadManager.Request(Uri.parse(urlHolder))
                    .setTitle(fileName)
                    .setNotificationVisibility(
                        if (saveToPhone == true) {
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        } else {
                            DownloadManager.Request.VISIBILITY_HIDDEN

                        }
                    )
                    .setMimeType(mimeType)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)
                    .setDestinationInExternalFilesDir(
                        applicationContext,
                        fileDirectory,
                        fileName
                    )

                // If enqueue throws, the failure is logged, the handler thread is stopped, loading
                // is cleared and no receiver is registered.
                try {
                    downloadID =
                        downloadManager.enqueue(req)
                } catch (e: Exception) {
                    LogUtils.debug("downloadFail1", e.toString())
                    handlerThread.quitSafely()
                    isLoading(false, "")
                    return@launch
                }
                // The receiver gets everything it needs to finish the action once this download ID
                // completes: the manager, MIME type, item, file name, list position, launcher,
                // flags and handler thread.
                onComplete = DownloadCompleteReceiver(
                    this@MainViewModel,
                    downloadID,
                    downloadManager,
                    mimeType,
                    item,
                    saveToPhone,
                    fileName,
                    uriList,
                    index,
                    items,
                    postText,
                    launcher,
                    toCopy,
                    toShare,
                    toOpen,
                    handlerThread,

                    )
                // Listens for every download-complete broadcast, not just this ID. EXPORTED lets
                // the broadcast from the system download service reach it. Each call registers a
                // new receiver, which unregisters itself once its own download completes.
                ContextCompat.registerReceiver(
                    applicationContext,
                    onComplete,
                    IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    ContextCompat.RECEIVER_EXPORTED
                )
            }
        }
    }

    /**
     * Slashes and backslashes become underscores, so the name stays a single path segment: a/b\c
     * gives a_b_c. The names . and .. become _ and __.
     */
    private fun toFileName(name: String): String {
        val base = name.replace('/', '_').replace('\\', '_')
        return if (base == "." || base == "..") base.replace('.', '_') else base
    }

    private fun loadAlbums(isRefreshing: Boolean?) {
        // Launched on the main dispatcher. isRefreshing true raises the refresh flag and anything
        // else raises the busy flag; both are cleared at the end. A successful response reads no
        // body here.
        viewModelScope.launch {

            if (isRefreshing == true) {
                _isRefreshing.emit(true)
            } else {
                _isLoading.emit(true)
            }

            if (userData.isInitialized && !userData.value?.token.isNullOrEmpty()) {
                val response = repository.getAlbumsData(
                    "Bearer ${userData.value?.token}",
                )
                if (response != null) {
                    if (!response.isSuccessful) {
                        handleErrors(response.code(), response.errorBody())
                    }
                }

            }
            _isLoading.emit(false)
            _isRefreshing.emit(false)
        }
    }
}
