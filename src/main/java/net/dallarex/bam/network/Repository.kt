/*
 * Wraps each remote API call in a suspending method that catches exceptions, logs them through
 * LogUtils and returns the Retrofit Response, or null when the call itself failed. Most methods
 * that get a body write its data into the database DAO. The flow and LiveData fields read that
 * same DAO, so a successful fetch also reaches any collector, not only the direct caller. Paged
 * lists replace the cache on page one and append on later pages. Several single-view fetches clear
 * their table before the request. Refreshes of user data keep the token already held in userData.
 * The file helpers copy content URIs into the cache "images" folder and hand back FileProvider
 * URIs, or Uri.EMPTY on failure.
 */
package net.dallarex.bam.network

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import net.dallarex.bam.data.constants.models.apiModels.announcements.Announcements
import net.dallarex.bam.data.constants.models.apiModels.calendar.Calendar
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.CreateAlbum
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createInviteResponse.CreateInvite
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.apiModels.deleteAccount.DeleteAccount
import net.dallarex.bam.data.constants.models.apiModels.filters.Filters
import net.dallarex.bam.data.constants.models.apiModels.getAlbums
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.getContent.GetContent
import net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent.GetKeyboardContent
import net.dallarex.bam.data.constants.models.apiModels.getMetadata.Metadata
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.getviewalbums
import net.dallarex.bam.data.constants.models.apiModels.keyboardDataModels.viewKeyboardTeamData.ViewKeyboardTeam
import net.dallarex.bam.data.constants.models.apiModels.listInvites.ListInvites
import net.dallarex.bam.data.constants.models.apiModels.login.Login
import net.dallarex.bam.data.constants.models.apiModels.newestContent.NewestContent
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationCount
import net.dallarex.bam.data.constants.models.apiModels.notifications.Notifications
import net.dallarex.bam.data.constants.models.apiModels.preFlight.PreFlight
import net.dallarex.bam.data.constants.models.apiModels.recommendedContent.RecommendedContent
import net.dallarex.bam.data.constants.models.apiModels.stickers.StickerTaxonomy
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.Taxonomy
import net.dallarex.bam.data.constants.models.apiModels.teamMembers.TeamMembers
import net.dallarex.bam.data.constants.models.apiModels.userData.UserData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContent
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeam
import net.dallarex.bam.data.constants.models.callBodies.EditAlbumContentBody
import net.dallarex.bam.data.constants.models.callBodies.IDListBody
import net.dallarex.bam.data.constants.models.localModels.AlbumInvite
import net.dallarex.bam.data.constants.models.localModels.CreateContentData
import net.dallarex.bam.data.constants.models.localModels.Email
import net.dallarex.bam.data.constants.models.localModels.LoginWithGoogle
import net.dallarex.bam.data.constants.models.localModels.MoveCopyContent
import net.dallarex.bam.data.constants.models.localModels.RegisterBody
import net.dallarex.bam.data.constants.models.localModels.RegisterWithGoogle
import net.dallarex.bam.data.constants.models.localModels.ResetPassword
import net.dallarex.bam.data.constants.models.localModels.TeamInvite
import net.dallarex.bam.data.constants.models.localModels.UpdateContent
import net.dallarex.bam.data.constants.models.localModels.UpdateTeam
import net.dallarex.bam.data.constants.models.localModels.UpdateUserProfile
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio
import net.dallarex.bam.data.constants.models.localModels.calendarBody.CreateCalendarBody
import net.dallarex.bam.data.constants.models.localModels.calendarBody.GetCalendarBody
import net.dallarex.bam.data.constants.models.localModels.sortContent.SortContent
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.database.mbcDao
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.di.acceptedLanguageHeaderValue
import net.dallarex.bam.di.androidVersion
import net.dallarex.bam.utility.LogUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

// Holds the database-backed data flows and the network calls that cache
// their results locally, such as announcements, aspect ratio and calendar events.
@Singleton
class Repository @Inject constructor(
    private val apiService: ApiService,
    private val database: MBCDatabase,
) {

    /**
     * Each of these streams is taken from the DAO once, when the singleton is built, and is never
     * reassigned. Writes made by the methods below reach collectors through these streams rather
     * than through return values.
     */
    val authToken = database.mbcDao.getTokenData()
    val calendarData = database.mbcDao.getCalendarData()
    /**
     * updateUserData, getUserData and getVerification read userData.value directly instead of
     * observing it. They see whatever this LiveData last held, which can be null, and in that case
     * the token-keeping and verified-flag steps are skipped.
     */
    val userData: LiveData<UserDataData?> = database.mbcDao.getUserData()
    val contentData = database.mbcDao.getContent()
    val notificationsData = database.mbcDao.getNotificationData()
    val albumsData = database.mbcDao.getAlbumsData()
    val keyboardContentData = database.mbcDao.getKeyboardContent()
    val announcementsData = database.mbcDao.getAnnouncementsData()
    /**
     * filterNotNull drops null emissions. A collector of metaDataData gets nothing until a
     * metadata row exists, instead of receiving null.
     */
    val metaDataData = database.mbcDao.getMetaDataData().filterNotNull()
    val newestContent = database.mbcDao.getNewestContent()
    val taxonomyData = database.mbcDao.getTaxonomyData().filterNotNull()
    val recommendedContent = database.mbcDao.getRecommendedContentData()
    /**
     * As with metadata, null emissions for the team view are dropped. If the DAO emits null once
     * the table is emptied, collectors keep the last team they received.
     */
    val viewTeamData = database.mbcDao.getViewTeamData().filterNotNull()
    val viewContentData = database.mbcDao.getViewContentData().filterNotNull()
    val teamMembers = database.mbcDao.getTeamMembersData()
    /**
     * aspectRatio only emits once setAspectRatio has stored a row; before that, collectors wait.
     */
    val aspectRatio = database.mbcDao.getAspectRatio().filterNotNull()
    val viewKeyboardTeamData = database.mbcDao.getViewKeyboardTeamData().filterNotNull()
    val invitesList = database.mbcDao.getListInvitesData()
    val stickerSets = database.mbcDao.getStickerSet()

    /**
     * Both values are computed once, when the singleton is created, from androidVersion and
     * acceptedLanguageHeaderValue.
     */
    private val userAgentString = "MBX/" + androidVersion
    private val languageHeader = acceptedLanguageHeaderValue

    /**
     * A non-null teamId selects the team endpoint; otherwise the global one is used. Either way,
     * the body's data replaces all cached announcements.
     */
    suspend fun getAnnouncements(authHeader: String, teamId: String? = null): Response<Announcements>? {
        var data: Response<Announcements>? = null
        try {
            data = if (teamId != null) {
                apiService.getTeamAnnouncements(authHeader, teamId)
            } else {
                apiService.getAnnouncements(authHeader)
            }
            // data is assigned before the database write. If replaceAnnouncementsData throws, the
            // caller still gets the response, and only the cache is left stale.
            data.body()?.let { database.mbcDao.replaceAnnouncementsData(it.data) }

        } catch (e: Exception) {
            // If the network call itself threw, data is still null here and the method returns
            // null.
            LogUtils.debug("e", e.toString())
        }
        return data
    }

    /**
     * This is not suspending, so the DAO delete runs on the caller's thread.
     */
    fun deleteAnnouncements() {
        database.mbcDao.deleteAnnouncementsData()
    }

    /**
     * The single stored AspectRatio row is overwritten. The aspectRatio flow then emits the new
     * square flag.
     */
    fun setAspectRatio(square: Boolean) {
        try {
            database.mbcDao.replaceAspectRatio(AspectRatio(square))
        } catch (e: Exception) {
            LogUtils.debug("aspectRatio", e.toString())
        }
    }

    /**
     * This writes a list that the caller has already reordered straight over the cached content,
     * with no network call. contentData then shows the new order. The server-side counterpart is
     * sortAlbum.
     */
    fun localAlbumSort(list: List<ContentData>) {
        try {
            database.mbcDao.replaceContentData(list)
        } catch (e: Exception) {
            LogUtils.debug("didNot", "MARK I DID NOT")
        }
    }

    suspend fun getCalendar(
        authHeader: String,
        calendarBody: GetCalendarBody
    ): Response<Calendar>? {
        var data: Response<Calendar>? = null
        val gson = Gson()
        // The include list is serialized only so it can be logged; the request below receives the
        // list itself.
        val json: String = gson.toJson(calendarBody.include)
        LogUtils.debug("fuckIngFuckDude", json)
        try {
            // takeIf turns an empty include list into null, so the include filter is left out of
            // the request. For example, include = [] is sent as null, and a one-element list is
            // sent as is.
            data = apiService.getCalendar(authHeader, calendarBody.start, calendarBody.end, calendarBody.include?.takeIf { it.isNotEmpty() })
            // The calendar cache is replaced, not merged. Only the events for the requested
            // start/end window remain in calendarData.
            data.body()?.let { database.mbcDao.replaceCalendarData(it.data) }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return data
    }

    /**
     * No calendar cache is touched here. After a successful create, callers must run getCalendar
     * again to see the event in calendarData.
     */
    suspend fun createCalendarEvent(
        authHeader: String,
        calendarBody: CreateCalendarBody
    ): Response<Unit>? {
        return try {
            apiService.createCalendar(authHeader, calendarBody)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * This sends the full CreateCalendarBody for the event id. Like create, it leaves calendarData
     * unchanged until getCalendar is called again.
     */
    suspend fun editCalendarEvent(
        authHeader: String, id: String,
        calendarBody: CreateCalendarBody
    ): Response<Unit>? {
        return try {
            apiService.updateCalendar(authHeader, id ,calendarBody)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * Only the server copy is deleted. The event stays in calendarData until the next getCalendar.
     */
    suspend fun deleteCalendarEvent(
        authHeader: String, id: String
    ): Response<Unit>? {
        return try {
            apiService.deleteCalendar(authHeader, id)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * Most parameters are passed straight into the query. The filters object is split into its
     * fields so each one becomes its own parameter. isLoading is optional here, unlike in
     * getKeyboardContent.
     */
    suspend fun getContent(url: String?, authHeader: String?, context: String? = null, limit: Int? = null, favorited: Boolean? = null, sort: String? = null, isOwner: Boolean? = null, filters: Filters? = null, isLoading: MutableState<Boolean?>? = null, albumId: String? = null, search: String? = null, uncategorized: Boolean? = null, uploaded: Boolean? = null, paging: Boolean? = null, delete: Boolean? = null): Response<GetContent>? {
        LogUtils.debug("filtersMan",filters.toString())
        val typeString = filters?.types
        val subcatString = filters?.subcategories
        val albumsString = filters?.albums
        val beforeDate = filters?.before
        val afterDate = filters?.after
        LogUtils.debug("gsonnedFilters", subcatString.toString())
        var apiResponse: Response<GetContent>? = null
        try {
            // Clearing happens before the request. With delete = true, the cached list is empty
            // even if the fetch then fails.
            if (delete == true) {
                database.mbcDao.deleteContentData()
            }
            // Without an album id, the general content endpoint is used: favorited goes as a
            // Boolean and uploaded is sent. With an album id, the album endpoint gets favorited as
            // 1 or null and no uploaded flag.
            if(albumId == null) {
                apiResponse = apiService.getContent(
                    url,
                    authHeader,
                    context,
                    limit,
                    favorited,
                    uploaded,
                    sort,
                    isOwner,
                    typeString,
                    subcatString,
                    albumsString,
                    beforeDate,
                    afterDate,
                    search
                )
            }
            else{
                apiResponse = apiService.viewAlbumContent(
                    authHeader,
                    albumId,
                    context,
                    limit,
                    if(favorited==true)1 else null,
                    sort,
                    isOwner,
                    typeString,
                    subcatString,
                    albumsString,
                    beforeDate,
                    afterDate,
                    search
                )
            }
            // Trace: meta null gives page 0, so replace; page 1 gives replace; page 3 gives insert
            // after the rows from pages 1 and 2.
            val responseData = apiResponse.body()
            if (responseData != null) {
                // The first page replaces the cached content, later pages are appended to it
                val currentPage = responseData.meta?.current_page ?: 0
                if (currentPage > 1) {
                    database.mbcDao.insertContentData(responseData.data.toMutableList())
                } else {
                    database.mbcDao.replaceContentData(responseData.data.toMutableList())
                }
            }
        }catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }

        // This sits outside the try, so the loading flag is cleared after success and failure
        // alike. A null isLoading is simply skipped.
        isLoading?.value = false
        return apiResponse
    }

    /**
     * The request always uses context "recommend" and limit 6. The context and limit arguments are
     * not passed on.
     */
    suspend fun getRecommendedContent(url: String?, authHeader: String?, context: String? = null, limit: Int? = null, favorited: Boolean? = null, sort :String?=null, uploaded: Boolean?=null, filters: Filters? = null, isLoading: MutableState<Boolean?>? = null):  Response<RecommendedContent>?  {
        LogUtils.debug("filtersMan",filters.toString())
        val typeString = filters?.types
        val subcatString = filters?.subcategories
        val albumsString = filters?.albums
        val beforeDate = filters?.before
        val afterDate = filters?.after
        LogUtils.debug("gsonnedFilters", subcatString.toString())
        var apiResponse: Response<RecommendedContent>? = null
        try {
            apiResponse = apiService.getRecommendedContent(
                url,
                authHeader,
                "recommend",
                6,
                if (favorited == true) 1 else null,
                sort,
                uploaded,
                typeString,
                subcatString,
                albumsString,
                beforeDate,
                afterDate
            )

            val responseData = apiResponse.body()
            if (responseData != null) {
                // Every response is inserted, never replaced, whatever its page. Repeated calls
                // add to recommendedContent unless the DAO insert overwrites rows with the same
                // key.
                database.mbcDao.insertRecommendedContentData(responseData.data.toMutableList())
            }
        }
        catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }

        isLoading?.value = false
        return apiResponse
    }

    /**
     * withoutCache is handed to the API as given. A successful body replaces the one metadata
     * record that metaDataData emits.
     */
    suspend fun getMetaData(authHeader: String?, url: String?, withoutCache: Boolean?=null): Response<Metadata>? {
        var apiResponse: Response<Metadata>? = null
        try {
            apiResponse = apiService.getMetaData(authHeader, url, withoutCache)
            val responseData = apiResponse?.body()
            if (responseData != null) {
                responseData.data.let{
                    database.mbcDao.replaceMetaDataData(it)}
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }

        return apiResponse
    }

    /**
     * The context is fixed to "recent", but limit, unlike in getRecommendedContent, comes from the
     * caller.
     */
    suspend fun getNewestContent(url: String?, authHeader: String?, context: String? = null, limit: Int? = null, favorited: Boolean? = null, sort :String?=null, uploaded: Boolean?=null, filters: Filters? = null, isLoading: MutableState<Boolean?>? = null):  Response<NewestContent>?  {
        LogUtils.debug("filtersMan",filters.toString())
        val typeString = filters?.types
        val subcatString = filters?.subcategories
        val albumsString = filters?.albums
        val beforeDate = filters?.before
        val afterDate = filters?.after
        LogUtils.debug("gsonnedFilters", subcatString.toString())
        var apiResponse: Response<NewestContent>? = null
        try {
            apiResponse =  apiService.getNewestContent(
                url,
                authHeader,
                "recent",
                limit,
                if(favorited==true)1 else null,
                sort,
                uploaded,
                typeString,
                subcatString,
                albumsString,
                beforeDate,
                afterDate
            )

            val responseData = apiResponse.body()
            if (responseData != null) {
                // As with recommended content, every page goes through insert; this method has no
                // replace path.
                database.mbcDao.insertNewestContentData(responseData.data.toMutableList())
            }
        }
        catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }

        isLoading?.value = false
        return apiResponse
    }

    /**
     * The count is returned only and is never cached locally.
     */
    suspend fun getNotificationCount(authHeader: String?):  Response<NotificationCount>?  {
        try {
            return apiService.getNotificationsCount(authHeader)
        }
        catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            return null
        }
    }

    /**
     * The two try blocks split failures. A network failure returns null, while a failure while
     * caching still returns the response.
     */
    suspend fun getNotifications(authHeader: String?, url: String?): Response<Notifications>? {
        val notificationsResponse: Response<Notifications>
        try {
            notificationsResponse =
                apiService.getNotifications(
                    if (url != null) url else PreferenceHelper.baseUrl + "/api/notifications",
                    authHeader
                )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            return null
        }

        try {
            notificationsResponse.body()?.let {
                LogUtils.debug("metata", it.meta.toString())
                // Later pages are appended, the first page replaces the stored notifications
                if (it.meta!!.current_page > 1) {
                    database.getMbcDao().insertNotificationData(it.data)
                } else database.getMbcDao().replaceNotificationData(it.data)
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return notificationsResponse
    }

    /**
     * A given id marks one notification on the server; null marks all of them. The cached
     * notifications are not changed, and updateNotificationById is the local counterpart.
     */
    suspend fun markNotificationsRead(authHeader: String?, notificationId: String? = null): Response<Unit>? {
        try {
            return if (notificationId != null) {
                apiService.markNotificationRead(authHeader, notificationId)
            } else {
                apiService.markNotificationsRead(authHeader)
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return null
    }

    /**
     * A given id deletes one notification on the server; null deletes all. The local copy is
     * removed separately through deleteNotificationById.
     */
    suspend fun deleteNotifications(authHeader: String?, notificationId: String? = null): Response<Unit>? {
        try {
            return if (notificationId != null) {
                apiService.deleteNotification(authHeader, notificationId)
            } else {
                apiService.deleteNotifications(authHeader)
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return null
    }

    /**
     * This is local only and not suspending, so it runs on the caller's thread.
     */
    fun deleteNotificationById(id: String) {
        database.getMbcDao().deleteNotificationById(id)
    }

    /**
     * The stored notification is read and written back as a copy with read_at set to the literal
     * "read". notificationsData then shows it as read without a refetch. The notification must
     * already be cached, because the copy is made from the stored row.
     */
    fun updateNotificationById(id: String) {
        val notification = database.getMbcDao().getNotificationById(id)
        database.getMbcDao().updateNotificationData(listOf(notification.copy(read_at = "read")))
    }

    /**
     * isLoading is required here and cleared on every exit path. On a network failure it is
     * cleared before null is returned; otherwise it is cleared after caching.
     */
    suspend fun getKeyboardContent(
        url: String?,
        authHeader: String?,
        context: String? = null,
        limit: Int? = null,
        favorited: Boolean? = null,
        sort: String? = null,
        isOwner: Boolean? = null,
        filters: Filters? = null,
        isLoading: MutableState<Boolean>,
        albumId: String?,
        search: String? = null,
    ): Response<GetKeyboardContent>? {
        LogUtils.debug("filtersMan", filters.toString())
        LogUtils.debug("gsonnedFilters", filters?.subcategories.toString())
        val keyboardContentResponse: Response<GetKeyboardContent>
        try {
            keyboardContentResponse =
                apiService.getKeyboardContent(
                    authHeader,
                    albumId,
                    context,
                    limit,
                    if (favorited == true) 1 else null,
                    sort,
                    isOwner,
                    filters?.types, filters?.subcategories, filters?.albums, filters?.before,
                    filters?.after,
                    search
                )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            isLoading.value = false
            return null
        }
        try {
            keyboardContentResponse.body()?.let {
                // This is the same paging rule as getContent: page 0 or 1, or no meta, replaces
                // the keyboard cache, and later pages append to it.
                if ((it.meta?.current_page ?: 0) > 1) {
                    database.getMbcDao().insertKeyboardContentData(it.data.toMutableList())
                } else {
                    database.getMbcDao().replaceKeyboardContentData(it.data.toMutableList())
                }
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        isLoading.value = false
        return keyboardContentResponse
    }


    /**
     * A created album is returned but not cached. albumsData only shows it after getAlbumsData or
     * getViewAlbumData.
     */
    suspend fun postCreateAlbum(authHeader: String?, newAlbum: NewAlbum): Response<CreateAlbum>? {
        try {
            return apiService.postAlbums(authHeader, newAlbum)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return null
    }

    /**
     * Creating a team returns no body, and nothing is written locally.
     */
    suspend fun postCreateTeam(authHeader: String?, newTeam: NewTeam): Response<Unit>? {
        try {
            return apiService.postTeam(authHeader, newTeam)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return null
    }


    /**
     * The network and caching steps have separate try blocks. A fetch failure returns null; a
     * caching failure still returns the response.
     */
    suspend fun getViewAlbumData(
        authHeader: String?,
        albumId: String,
    ): retrofit2.Response<getviewalbums>? {
        val viewAlbumResponse: retrofit2.Response<getviewalbums>
        try {
            LogUtils.debug("WTFID", albumId.toString())
            viewAlbumResponse = apiService.getViewAlbum(authHeader, albumId)
        } catch (e: Exception) {
            LogUtils.debug("getViewAlData", e.toString())
            return null
        }
        try {
            LogUtils.debug("WTFID2", "yolo")
            viewAlbumResponse.body()?.let {
                LogUtils.debug("WTFID", it.toString())
                // The single album is wrapped in a list and inserted, not replaced, so the other
                // cached albums stay in albumsData.
                database.getMbcDao().insertAlbumsData(listOf(it.data))
            }
        } catch (e: Exception) {
            LogUtils.debug("getViewAlData", e.toString())
        }
        return viewAlbumResponse
    }

    /**
     * MISC
     */

    suspend fun getViewTeamData(
        authHeader: String,
        teamId: String,
    ): Response<ViewTeam>? {
        // Unlike the keyboard variant, this does not clear the table first. If the fetch fails,
        // the previously cached team remains visible.
        var response: Response<ViewTeam>? = null
        try {
            response = apiService.getTeamData(
                authorization = authHeader,
                teamId = teamId,
            )
            // The body is read twice, so it is checked first; a response without a body leaves the
            // cache untouched.
            if (response.body() != null) {
                database.mbcDao.replaceViewTeamData(
                    viewTeamData = response.body()!!.data
                )
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    suspend fun getViewKeyboardTeamData(
        authHeader: String,
        teamId: String,
    ): Response<ViewKeyboardTeam>? {
        var response: Response<ViewKeyboardTeam>? = null
        try {
            // The cached keyboard team is removed before the request. A failed request therefore
            // leaves no keyboard team stored.
            database.mbcDao.deleteViewKeyboardTeamData()
            response = apiService.getKeyboardTeamData(
                authorization = authHeader,
                teamId = teamId,
            )
            if (response.body() != null) {
                database.mbcDao.replaceViewKeyboardTeamData(
                    viewKeyboardTeamData = response.body()!!.data
                )
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    /**
     * Album members are stored in the same table as team members, with the album id sent as
     * teamId. teamMembers therefore holds whichever of getAlbumMembers or getTeamMembers ran last.
     */
    suspend fun getAlbumMembers(
        authHeader: String,
        albumId: String,
    ): Response<TeamMembers>? {
        var response: Response<TeamMembers>? = null
        try {
            // Clearing first means a failed request leaves teamMembers empty rather than showing
            // another album's or team's members.
            database.mbcDao.deleteTeamMembersData()
            response = apiService.getAlbumMembers(
                authorization = authHeader,
                teamId = albumId,
            )
            if (response.body() != null) {
                database.mbcDao.replaceTeamMembersData(
                    data = response.body()!!.data
                )
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    /**
     * Removal only changes the server. Call getAlbumMembers again to update teamMembers.
     */
    suspend fun removeAlbumMember(
        authHeader: String,
        albumId: String,
        userId: String,
    ): Response<Unit>? {
        var response: Response<Unit>? = null
        try {
            response = apiService.removeAlbumMember(
                authorization = authHeader,
                teamId = albumId,
                userId = userId,
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    /**
     * This shares the teamMembers table with getAlbumMembers and clears it before fetching, in the
     * same way.
     */
    suspend fun getTeamMembers(
        authHeader: String,
        teamId: String,
    ): Response<TeamMembers>? {
        var response: Response<TeamMembers>? = null
        try {
            database.mbcDao.deleteTeamMembersData()
            response = apiService.getTeamMembers(
                authorization = authHeader,
                teamId = teamId,
            )
            if (response.body() != null) {
                database.mbcDao.replaceTeamMembersData(
                    data = response.body()!!.data
                )
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    /**
     * As with album members, the cached list is unchanged until getTeamMembers runs again.
     */
    suspend fun removeTeamMember(
        authHeader: String,
        teamId: String,
        userId: String,
    ): Response<Unit>? {
        var response: Response<Unit>? = null
        try {
            response = apiService.removeTeamMember(
                authorization = authHeader,
                teamId = teamId,
                userId = userId,
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    /**
     * A null id is passed through as the album id. On success, the returned album updates its
     * cached row, so albumsData reflects the edit without a refetch.
     */
    suspend fun postEditAlbum(
        authHeader: String,
        newAlbum: NewAlbum,
        id: String? = null,
    ): Response<CreateAlbum>? {
        var response: Response<CreateAlbum>? = null

        LogUtils.debug("albumId", id.toString())
        try {
            response = apiService.editAlbums(
                authorization = authHeader,
                albumId = id,
                content = newAlbum,
            )
            if (response.body() != null) {
                LogUtils.debug("lalala", response.body()!!.data.name)
                database.mbcDao.updateAlbumsData(
                    item = response.body()!!.data
                )
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    /**
     * The team edit returns no body, so nothing local is refreshed. Callers refetch through
     * getViewTeamData if they need the new values.
     */
    suspend fun postEditTeam(
        authHeader: String,
        updateTeam: UpdateTeam,
        id: String,
    ): Response<Unit>? {
        var response: Response<Unit>? = null
        LogUtils.debug("teamId", id.toString())
        try {
            response = apiService.editTeam(
                authorization = authHeader,
                teamId = id,
                content = updateTeam,
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    /**
     * The team id is sent in the album_id parameter of the invite call. Nothing is cached.
     */
    suspend fun postTeamInvite(
        authHeader: String,
        teamId: String,
        teamInvite: TeamInvite,
    ): Response<CreateInvite>? {
        var response: Response<CreateInvite>? = null
        try {
            response = apiService.teamInvite(
                authorization = authHeader,
                album_id = teamId,
                content = teamInvite,
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    /**
     * The created invite is returned only; invitesList changes only after listAlbumInvites.
     */
    suspend fun postAlbumInvite(
        authHeader: String,
        albumId: String,
        albumInvite: AlbumInvite
    ): Response<CreateInvite>? {
        val tag = "e"
        return try {
            apiService.albumInvite(authHeader, albumId, albumInvite)
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }


    /*===== Team Invites ======*/
    // Returns all team invites
    suspend fun listTeamInvites(authHeader: String, teamId: String): Response<ListInvites>? {
        val tag = "e"
        var response: Response<ListInvites>? = null
        return try {
            /*================================= Save List Invites to database =====================*/
            database.getMbcDao().deleteListInvitesData()
            // Team and album invites share one invites table, which is cleared before the fetch.
            // After a failure the list is empty, and the method returns null, or the response if
            // only the insert failed.
            response = apiService.getTeamInvites(authHeader, teamId)
            if (response?.body() != null) {
                database.getMbcDao().insertListInvitesData(response.body()!!.data)
            }
            response
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            response
        }
    }

    /*===== Album Invites ======*/
    // Returns all album invites
    suspend fun listAlbumInvites(authHeader: String, albumId: String): Response<ListInvites>? {
        val tag = "e"
        var response: Response<ListInvites>? = null
        return try {
            /*================================= Save List Invites to database =====================*/
            database.getMbcDao().deleteListInvitesData()
            // This uses the same shared invites table and clear-then-insert order as
            // listTeamInvites, so invitesList shows whichever list was loaded last.
            response = apiService.getAlbumInvites(authHeader, albumId)
            if (response?.body() != null) {
                database.getMbcDao().insertListInvitesData(response.body()!!.data)
            }
            response
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            response
        }
    }

    // Delete invite
    suspend fun deleteInvite(authHeader: String, inviteId: String): Response<Unit>? {
        // Only the server invite is removed. invitesList keeps the entry until the invites are
        // listed again.
        val tag = "e"
        return try {
            apiService.deleteInvite(authHeader, inviteId)

        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }

    // Update user data, keeping the locally known token
    suspend fun updateUserData(authHeader: String, updateUserProfile: UpdateUserProfile): Response<UserData>? {
        val tag = "e"
        var response: Response<UserData>? = null
        return try {
            response = apiService.updateUserProfile(authHeader, updateUserProfile)
            /*================================= Save UserData to database =====================*/
            if (response?.body() != null) {
                // The stored token is copied over the server's user record. For example, if the
                // cache holds token T, the saved row carries T whatever the profile response
                // contained. When userData.value or its token is null, the server data is stored
                // as it came.
                var dataToStore = response.body()!!.data
                if(userData.value?.token != null) {
                    dataToStore = dataToStore.copy(token = userData.value!!.token)
                }
                // This uses insert, while getUserData and login use replace. Both write the single
                // user record that userData observes.
                database.getMbcDao().insertUserData(dataToStore)
            }
            response } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            response
        }
    }

    // get Invite data
    suspend fun getInvite(authHeader: String, id: String) : Response<CreateInvite>? {
        // The invite is fetched for display only, and nothing is stored.
        val tag = "e"
        return try {
            apiService.getInvite(authHeader, id)
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }

    // Accept invite
    suspend fun acceptInvite(authHeader: String, inviteId: String) : Response<Unit>? {
        // Accepting changes server membership only. albumsData stays as it is until getAlbumsData
        // runs.
        val tag = "e"
        return try {
            apiService.acceptInvite(authHeader, inviteId)
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }

    // Get Albums
    suspend fun getAlbumsData(authHeader: String): Response<getAlbums>? {
        val tag = "e"
        var response: Response<getAlbums>? = null
        return try {
            response = apiService.getAlbums(authHeader)

            /*================================= Save albums to database =====================*/
            if (response?.body() != null) {
                // The whole albums cache is replaced, so albums deleted elsewhere drop out of
                // albumsData here.
                database.getMbcDao().replaceAlbumsData(response.body()!!.data)
            }
            response
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            response
        }
    }

    // Delete Album
    suspend fun deleteAlbum(authHeader: String, albumId: String): Response<Unit>? {
        // The album is removed on the server only; albumsData keeps it until the next
        // getAlbumsData.
        val tag = "e"
        return try {
            apiService.deleteAlbum(authHeader, albumId)
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }

    // Delete Team
    suspend fun deleteTeam(authHeader: String, teamId: String): Response<Unit>? {
        // Only the server is changed; no team table is cleared.
        val tag = "e"
        return try {
            apiService.deleteTeam(authHeader, teamId)
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }

    // Suspending network calls for subscriptions, favorites, view, copy, move, update,
    // save and tracking requests, each logging failures and returning null, and syncing
    // local database content where a response carries it.
    suspend fun checkSubscription(authHeader: String) =
        try {
            // The return type is inferred from the try expression, so callers get a nullable
            // response from checkSubscription.
            apiService.checkSubscription(authHeader)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }

    suspend fun postFavorites(authHeader: String, ids: List<String>): Response<GetContent>? {
        return try {
            LogUtils.debug("postFavRepo", ids.toString())
            // The returned content items update their cached rows in place. contentData then shows
            // the new favorite state without a full reload.
            apiService.postFavorites(
                authHeader, IDListBody(ids)
            ).also {
                it.body()?.data?.let {
                    database.mbcDao.updateContent(it)

                }
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun deleteFavorites(authHeader: String, ids: List<String>): Response<GetContent>? {
        return try {
            LogUtils.debug("handleFavorite", ids.toString())
            // This mirrors postFavorites: the server's updated items overwrite their cached
            // copies.
            apiService.deleteFavorites(
                authHeader, IDListBody(ids)
            ).also {
                it.body()?.data?.let {
                    LogUtils.debug("deleteFavRepo", ids.toString())
                    database.mbcDao.updateContent(it)
                }
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun viewContent(authHeader: String, contentId: String): Response<ViewContent>? {
        return try {
            // The previous item is cleared before the fetch. A failed fetch leaves viewContentData
            // with no new emission instead of the old item, because the flow drops nulls.
            database.mbcDao.deleteViewContentData()

            apiService.viewContent(
                authHeader, contentId
            ).also {
                it.body()?.let {
                    database.mbcDao.replaceViewContentData(it.data)
                }
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * This hits the same endpoint as viewContent but caches nothing and clears nothing. The caller
     * can refresh from the result while the current view stays in place.
     */
    suspend fun updateViewContent(authHeader: String, contentId: String): Response<ViewContent>? {
        return try {
            apiService.viewContent(
                authHeader, contentId
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * This and moveContent have inferred nullable return types and leave the local content cache
     * unchanged.
     */
    suspend fun copyContent(authHeader: String, content: MoveCopyContent) =
        try {
            apiService.copyContent(
                authHeader, content
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }

    suspend fun moveContent(authHeader: String, content: MoveCopyContent) =
        try {
            apiService.moveContent(
                authHeader, content
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }

    suspend fun updateContent(
        authHeader: String, id: String, content: UpdateContent
    ): Response<Unit>? {

        return try {
            LogUtils.debug("ititititititi", id.toString())
            // The response is only logged; cached content is not updated to the new values.
            apiService.updateContent(
                authHeader, id, content
            ).also {
                it.body()?.let {

                    LogUtils.debug("ititititititi", it.toString())
                }
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.message.toString())
            null
        }
    }


    /**
     * This adds content to an album on the server; local caches are left as they are.
     */
    suspend fun saveContent(authHeader: String, body: EditAlbumContentBody) =
        try {
            apiService.saveContent(authHeader, body)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }

    /**
     * activity and data are sent unchanged as named fields, and failures are logged under their
     * own tag.
     */
    suspend fun tracking(
        authHeader: String,
        activity: String,
        data: String
    ): Response<Unit>? {
        return try {
            apiService.tracking(
                authorization = authHeader,
                activity = activity,
                data =data
            )


        } catch (e: Exception) {
            LogUtils.debug("trackingException", e.toString())
            null
        }
    }

    /**
     * Removal from an album changes only the server. Reload the album content to update
     * contentData.
     */
    suspend fun deleteContentFromAlbum(authHeader: String, body: EditAlbumContentBody): Response<Unit>?{
        return try {
            val response = apiService.deleteContentFromAlbum(authHeader, body)
            response
        }catch (e: Exception){
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * The ids are deleted on the server only; cached content rows remain until the next
     * getContent.
     */
    suspend fun deleteUserContent(authHeader: String, body: IDListBody): Response<Unit>?{
        return try {
            val response = apiService.deleteUserContent(authHeader, body)
            response
        }catch (e: Exception){
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun getUserData(authHeader: String): Response<UserData>? {
        return try {
            val response = apiService.userData(authHeader)
            // The inner try separates caching from the request. If storing fails, the response is
            // still returned, and only a failed request yields null.
            try {
                if (response.body() != null) {
                    var userData = response.body()!!.data
                    // Keep the locally stored token when refreshing the user data
                    if (this.userData.value?.token != null) {
                        userData = userData.copy(token = this.userData.value!!.token)
                    }
                    database.getMbcDao().replaceUserData(userData)
                }
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * This is not suspending; the metadata row is deleted on the caller's thread.
     */
    fun deleteMetadata(){
        database.getMbcDao().deleteMetaDataData()
    }

    suspend fun login(email: String, password: String): Response<UserData>? {
        // The device string is built from the model and SDK level, so a device on SDK 34 sends
        // "Device: <model>, OS: 34".
        val deviceInfo = "Device: ${Build.MODEL}, OS: ${Build.VERSION.SDK_INT}"
        return try {
            // email and password go to the API as separate arguments, with the device string as
            // the third.
            val response = apiService.login(email, password, deviceInfo)
            try {
                if (response.body() != null) {
                    // isLoggedIn is forced to true on every successful login, whatever the server
                    // sent.
                    database.getMbcDao().replaceUserData(response.body()!!.data.copy(isLoggedIn = true))
                }
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * This is the Google counterpart of login. It has the same nested try, so a failure while
     * storing still returns the response.
     */
    suspend fun loginWithGoogle(google: LoginWithGoogle): Response<UserData>? {
        return try {
            val response = apiService.loginWithGoogle(google)
            try {
                if (response.body() != null) {
                    // Same as password login: the stored row is always marked isLoggedIn = true.
                    database.getMbcDao().replaceUserData(response.body()!!.data.copy(isLoggedIn = true))
                }
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun logout(authHeader: String): Response<Login>? {
        return try {
            val response = apiService.logout(authHeader)
            try {
                // Both branches clear albums, team view, taxonomy, content, announcements and user
                // data. Local data is therefore cleared whenever the request completes, whatever
                // the status code. Other tables, such as notifications, calendar, metadata and
                // invites, are left as they are.
                when(response.code()) {
                    // A 204 returns from inside the branch; any other code falls through to the
                    // return below, with the same response.
                    204 -> {
                        LogUtils.debug("whyInTheHellIs", "ThisNotDeleting?")
                        database.getMbcDao().deleteContentData()
                        database.getMbcDao().deleteAlbumsData()
                        database.getMbcDao().deleteViewTeamData()
                        database.getMbcDao().deleteTaxonomyData()
                        database.getMbcDao().deleteContentData()
                        database.getMbcDao().deleteAnnouncementsData()
                        database.getMbcDao().deleteUserData()
                        return response
                    }
                    else -> {
                        database.getMbcDao().deleteAlbumsData()
                        database.getMbcDao().deleteViewTeamData()
                        database.getMbcDao().deleteTaxonomyData()
                        database.getMbcDao().deleteContentData()
                        database.getMbcDao().deleteAnnouncementsData()
                        database.getMbcDao().deleteUserData()
                        response
                    }
                }
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            // If the request itself throws, nothing has been cleared yet and null is returned.
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun forgotPassword(email: String): Response<Unit>? {
        // The address is wrapped in an Email body. Despite its name, deviceInfo carries no device
        // data here.
        val deviceInfo = Email(email)
        return try {
            val response = apiService.forgotPassword(deviceInfo)
            try {
                // Both branches yield the response unchanged, so callers get the server response
                // for any status code and must check it themselves.
                when(response.code()) {
                    204 -> {
                        LogUtils.debug("whyInTheHellIs", "ThisNotDeleting?")
                        response
                    }
                    else -> {
                        response
                    }
                }
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }
    suspend fun register(name: String, email: String, password: String, terms: Boolean, marketing: Boolean): Response<UserData>? {
        // The device string has the same format as in login and travels inside RegisterBody with
        // the sign-up fields.
        val deviceInfo = "Device: ${Build.MODEL}, OS: ${Build.VERSION.SDK_INT}"
        val registerBody = RegisterBody(name, email, password, terms, marketing, deviceInfo)
        LogUtils.debug("UserDatas", "$name $email terms: $terms marketing: $marketing")
        return try {
            val response = apiService.register(registerBody)
            try {
                if (response.body() != null) {
                    // User data is stored only when both body and data are present, and unlike
                    // login isLoggedIn is left as the server sent it.
                    if (null != response.body()?.data){
                        database.getMbcDao().replaceUserData(response.body()?.data!!)
                    }
                }
                LogUtils.debug("regDatas", "${response.body()?.data}")
            } catch (e: Exception) {
                LogUtils.debug("e", e.toString())
            }
            response
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * Network calls that register, delete, reset, verify and sort on behalf of the user,
     * backed by the API service, the local database and the current user data.
     */
    /**
     * Auth
     * */
    suspend fun registerWithGoogle(registerWithGoogleBody: RegisterWithGoogle) : Response<UserData>? {
        // Get device data
        val deviceInfo = "Device: ${Build.MODEL}, OS: ${Build.VERSION.SDK_INT}"

        // The registered user record is stored as returned, with no token kept from the cache and
        // no isLoggedIn override.
        try {
            val regDatas = apiService.registerWithGoogle(registerWithGoogleBody)

            try {
                regDatas.body()?.data?.let {
                    database.mbcDao.replaceUserData(
                        it
                    )
                }

                val regData = regDatas.body()?.data
                LogUtils.debug("regDatas", "$regData")
                return regDatas


            } catch (e: java.lang.Exception) {
                LogUtils.debug("e", "$e")
                return regDatas
            }

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    /**
     * The account-deletion information is returned only, and nothing is cached.
     */
    suspend fun getDeleteAccountList(authHeader: String) : Response<DeleteAccount>? {
        try {
            return apiService.getDeleteAccountList(authHeader)
        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    /**
     * Deleting the account is server-only. Local user data and caches are not cleared here, so
     * callers must clear them separately.
     */
    suspend fun deleteAccount(authHeader: String) : Response<Unit>? {
        try {
            return apiService.deleteAccount(authHeader)
        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    /**
     * The reset body is forwarded and the response returned; no local state changes.
     */
    suspend fun resetPassword(resetPasswordBody: ResetPassword): Response<Unit>? {

        try {
            val resp = apiService.resetPassword(resetPasswordBody)

            return resp

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }

    }

    /**
     * endpoint is forwarded as given. On a 2xx response, the cached user is copied with verified =
     * true.
     */
    suspend fun getVerification(authHeader: String, endpoint: String): Response<Unit>? {

        try {
            val response = apiService.getVerification(authHeader, endpoint)

            try {

                if (response.isSuccessful) {
                    // Mark the stored user as verified
                    val db = userData.value
                    // When userData.value is null, newReg is null and nothing is written, even
                    // though the server call succeeded.
                    val newReg = db?.copy(verified = true)
                    LogUtils.debug("newReg", "$newReg")
                    if (newReg != null) {
                        database.mbcDao.replaceUserData(newReg)
                    }
                }

                return response

            } catch (e: java.lang.Exception) {
                LogUtils.debug("e", "$e")
                return response
            }

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    suspend fun postReverify(authHeader: String): Response<Unit>? {

        try {
            // The response is returned whether or not it succeeded; no local state is changed.
            val response = apiService.postVerification(authHeader)

            try {
                if (response.isSuccessful) {

                }
                return response

            } catch (e: java.lang.Exception) {
                LogUtils.debug("e", "$e")
                return response
            }

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    suspend fun postResendEmailChange(authHeader: String): Response<Unit>? {

        try {
            // Like postReverify, this only forwards the request and returns the response.
            val response = apiService.postResendEmailChange(authHeader)

            try {
                if (response.isSuccessful) {

                }
                return response

            } catch (e: java.lang.Exception) {
                LogUtils.debug("e", "$e")
                return response
            }

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    suspend fun postVerifyEmailChange(
        authHeader: String,
        change: String,
        timesStamp: String,
        hash: String
    ): Response<Unit>? {

        try {
            // The change, timesStamp and hash values are passed on unchanged. The response decides
            // success and no cache is touched.
            val response = apiService.verifyEmailChange(authHeader, change, timesStamp, hash)

            try {
                if (response.isSuccessful) {
                }
                return response

            } catch (e: java.lang.Exception) {
                LogUtils.debug("e", "$e")
                return response
            }

        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }


    /**
     * The album order is sent to the server. localAlbumSort is the matching local write for
     * contentData.
     */
    suspend fun sortAlbum(authHeader: String, albumId: String, sortContent: SortContent ) : Response<Unit>? {
        try {
            return apiService.sortAlbum(authHeader, albumId, sortContent)
        } catch (e: java.lang.Exception) {
            LogUtils.debug("e", "$e")
            return null
        }
    }

    suspend fun getTaxonomy(authHeader: String): Response<Taxonomy>? {
        return try {
            val result = apiService.getTaxonomy(authHeader)
            if (result != null){
                try{
                    // The body's data replaces the whole taxonomy cache. A failure while storing
                    // still returns the result.
                    result.body()?.let {
                        database.mbcDao.replaceTaxonomyData(it.data)
                    }
                }catch (e:Exception){
                    LogUtils.debug("e", e.toString())
                }
            }
            result
        } catch(e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun getStickerTaxonomy(authHeader: String): Response<StickerTaxonomy>? {
        return try {
            val result = apiService.getStickerSets(authHeader)
            if (result != null){
                try{
                    result.body()?.let {
                        // Only the sticker_sets list from the body is stored, replacing the cached
                        // sets that stickerSets emits.
                        database.mbcDao.replaceStickerSet(it.data.sticker_sets)
                    }
                }catch (e:Exception){
                    LogUtils.debug("e", e.toString())
                }
            }
            result
        } catch(e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * Unlike the other calls, this has no try, so network exceptions reach the caller directly.
     */
    suspend fun getRedirect(url:String, authorization:String): Response<ResponseBody>{
        return apiService.getRedirect(url, authorization)
    }

    /**
     * The response carries the upload URL and signed form values that postToS3 later reads from
     * CreateContentData.preFlight.
     */
    suspend fun preFlight(authHeader: String, filename: String, type: String, size: Int): Response<PreFlight>? {
        return try {
            apiService.preFlight(authHeader, filename, type, size)
        } catch(e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun postToS3(createContentData: CreateContentData): Response<Unit>?{
        // Each signed preflight value becomes its own text/plain form part. The server expects
        // them with the file part in one multipart post.
        val key = createBodyRequestFromString(createContentData.preFlight.values.key)
        val x_Amz_Date = createBodyRequestFromString(createContentData.preFlight.values.X_Amz_Date)
        val x_Amz_Signature = createBodyRequestFromString(createContentData.preFlight.values.X_Amz_Signature)
        val policy = createBodyRequestFromString(createContentData.preFlight.values.Policy)
        val x_Amz_Security_Token = createBodyRequestFromString(createContentData.preFlight.values.X_Amz_Security_Token)
        val x_Amz_Credential = createBodyRequestFromString(createContentData.preFlight.values.X_Amz_Credential)
        val x_Amz_Algorithm = createBodyRequestFromString(createContentData.preFlight.values.X_Amz_Algorithm)
        // detailType from the upload data is sent as the content type part.
        val content_type = createBodyRequestFromString(createContentData.detailType)
        return try {
            // The post goes to the preflight URL, not the API base, along with the multipart file
            // part carried in createContentData.
            apiService.PostToS3(createContentData.preFlight.url, key, content_type, x_Amz_Credential, x_Amz_Algorithm, x_Amz_Date, x_Amz_Security_Token, policy, x_Amz_Signature, createContentData.multipartBodyPart)
        } catch(e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }
    suspend fun createContent(authHeader: String, createContentData: CreateContentData?, title: String?, original_filename: String?, text: String?, url: String?, albums: List<String>?): Response<Unit>? {
        LogUtils.debug("creataedContentAlbum", createContentData.toString())
        // The key is chosen in order: url, then text, then the preflight key. For example, url "a"
        // with text "b" gives key "a" and type "url". If all three are null, no request is made
        // and null is returned.
        val formattedKey = (url ?:  text?: createContentData?.preFlight?.values?.key)?.let {
            createBodyRequestFromString(
                it
            )
        }
        // The type follows the same precedence as the key. Upload data without its own type falls
        // back to "file", as does the case with no upload data.
        val detailType = if (url != null){
            createBodyRequestFromString("url")
        }else if (text != null){
            createBodyRequestFromString("text")
        }else if (createContentData != null){
            createBodyRequestFromString(createContentData.type  ?: "file")
        }else{
            createBodyRequestFromString("file")
        }
        val duration = createContentData?.duration?.let { createBodyRequestFromString(it) }
        // Only the first album is used. A null or empty list gives "uncategorized", sent as a
        // plain string rather than a RequestBody.
        val formattedWithAlbums = if (!albums.isNullOrEmpty()){
            albums[0]
        }else{
            "uncategorized"
        }
        val formattedTitle = title?.let { createBodyRequestFromString(it) }
        val formatteOriginalFilename = original_filename?.let { createBodyRequestFromString(it) }
        LogUtils.debug("formattedWithAlbums", url.toString())
        return if (formattedKey != null){
            try {
                apiService.CreateContent(
                    authHeader,
                    formattedWithAlbums ,
                    formattedKey, detailType, formattedTitle, formatteOriginalFilename, duration, createContentData?.poster)
            } catch(e: Exception) {
                LogUtils.debug("e", e.toString())
                null
            }
        }else{
            null
        }
    }

    /**
     * The value is wrapped as a text/plain request body, the form used for every non-file field in
     * the multipart calls above.
     */
    private fun createBodyRequestFromString(string: String): RequestBody {
        return string.toRequestBody("text/plain".toMediaTypeOrNull())
    }
    
    suspend fun getDownloadRedirect(items: List<ContentData>, activity: Activity? = null, context: Context, shareItem:(String, Uri, Context)->Unit,isLoading: MutableState<Boolean>) {
        // The work runs in a new IO scope that nothing owns, so this returns as soon as it is
        // launched. The download is neither awaited nor cancelled by the caller.
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            runDownloadRedirect(items, this@Repository, context,shareItem, isLoading)
        }
    }

    /**
     * The content URI is copied into cache/images under a nanoTime-based .mp4 name, and a
     * FileProvider URI for that copy is returned. Any failure is printed and leaves Uri.EMPTY.
     */
    fun getTempVideoUri(uri: Uri, context: Context, facebookReel: Boolean?=null):Uri{
        LogUtils.debug("tempFileToScopedStError", "yall")
        var stream: InputStream? = null
        var outUri : Uri = Uri.EMPTY
        try {
            val tempDir = File(context.cacheDir,"images")
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }
            val imageTemp = File(tempDir, "${System.nanoTime()}.mp4")
            if (imageTemp.exists()) {
                try {
                    imageTemp.delete()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            stream = context.contentResolver.openInputStream(uri)
            stream.use {
                FileOutputStream(imageTemp).use { out ->
                    val buf = ByteArray(1024)
                    var len: Int
                    // read returns -1 at end of stream, which ends the loop. Each pass writes only
                    // the len bytes just read from the 1024-byte buffer.
                    while (stream!!.read(buf).also { len = it } > 0) {
                        out.write(buf, 0, len)
                    }
                }
            }

            LogUtils.debug("sizeWhileSaving", imageTemp.length().toString())
            // The authority must match the app's FileProvider declaration, and the images folder
            // must be among its shared paths, or this throws and Uri.EMPTY is returned.
            outUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", imageTemp)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return outUri
    }

    /**
     * This is the same copy as getTempVideoUri, but it uses the caller's file name, so a second
     * copy with the same name overwrites the first.
     */
    fun getTempFileUri(uri: Uri, context: Context, fileName: String, mimetype: String): Uri {
        var stream: InputStream? = null
        var outUri: Uri = Uri.EMPTY
        try {
            val tempDir = File(context.cacheDir, "images")
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }
            val imageTemp = File(tempDir, fileName)
            // Comparing canonical paths keeps the copy inside the images folder. For example, a
            // name of "../x" resolves to the cache root, fails this check, is caught below and
            // yields Uri.EMPTY.
            if (!imageTemp.canonicalPath.startsWith(tempDir.canonicalPath + File.separator)) {
                throw IllegalArgumentException("File name resolves outside of the images folder")
            }
            if (imageTemp.exists()) {
                try {
                    imageTemp.delete()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            stream = context.contentResolver.openInputStream(uri)
            stream.use {
                FileOutputStream(imageTemp).use { out ->
                    val buf = ByteArray(1024)
                    var len: Int
                    while (stream!!.read(buf).also { len = it } > 0) {
                        out.write(buf, 0, len)
                    }
                }
            }

            LogUtils.debug("sizeWhileSaving", imageTemp.length().toString())
            outUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", imageTemp)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return outUri
    }

    fun downloadFile(
        items: List<ContentData>,
        index: Int,
        saveToPhone: Boolean? = null,
        downloadUrl: String? = null,
        context: Context,
        shareItem: (String, Uri, Context) -> Unit,
        isLoading: MutableState<Boolean>): String {
            // filePath is captured by the coroutine and written only when the download finishes.
            var filePath = ""
            val coroutineScope = CoroutineScope(Dispatchers.IO)
            coroutineScope.launch {
            // When downloadUrl is given it is fetched instead of the item's full URL.
            val uri = Ref.ObjectRef<String>().apply { element = "" }
            // context, items, index, downloadUrl, this repository, the path holder, shareItem and
            // isLoading are all passed to runDownloadFile.
            runDownloadFile(context, items, index, downloadUrl, this@Repository, uri, shareItem, isLoading)
            filePath = uri.element
            LogUtils.debug("filePath", filePath)
        }
        // The download runs asynchronously, so the path is usually still empty here
        return filePath
    }



    /**
     * The image is decoded with ImageDecoder, which needs API 28 or later, and re-encoded as JPEG.
     * Whatever the source format, the cached copy is always a JPEG.
     */
    fun getTempImageUri(uri: Uri, context: Context): Uri {
        var bitmap: Bitmap? = null
        var outUri: Uri = Uri.EMPTY
        try {
            val source: ImageDecoder.Source? =
                ImageDecoder.createSource(context.contentResolver, uri)
            // A null source skips decoding and leaves bitmap null.
            bitmap = source?.let { ImageDecoder.decodeBitmap(it) }
        } catch (e: Exception) {
            // A failed decode leaves bitmap null, and no file is written
            e.printStackTrace()
        }
        if (bitmap == null) {
            return outUri
        }
        val tempDir = File(context.cacheDir, "images")
        try {
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }
            // The file name comes from System.nanoTime, so each call makes a new file in
            // cache/images instead of reusing one.
            val imageTemp = File(tempDir, "${System.nanoTime()}.jpeg")
            if (imageTemp.exists()) {
                try {
                    imageTemp.delete()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            val out = FileOutputStream(imageTemp)
            // A null bitmap has already returned Uri.EMPTY above, so the file gets the image.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, out)
            // The stream is flushed and closed before the FileProvider URI is made, so the file is
            // complete when the URI is handed out.
            out.flush()
            out.close()
            // The same FileProvider authority as the other temp helpers is used. A failure here
            // prints the error and returns Uri.EMPTY.
            outUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", imageTemp)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return outUri
    }
}
