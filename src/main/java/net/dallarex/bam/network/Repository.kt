package net.dallarex.bam.network

import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.filterNotNull
import net.dallarex.bam.data.constants.models.apiModels.announcements.Announcements
import net.dallarex.bam.data.constants.models.apiModels.calendar.Calendar
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.localModels.aspectRatio.AspectRatio
import net.dallarex.bam.data.constants.models.localModels.calendarBody.CreateCalendarBody
import net.dallarex.bam.data.constants.models.localModels.calendarBody.GetCalendarBody
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.di.getAcceptedLanguageHeaderValue
import net.dallarex.bam.di.getAndroidVersion
import net.dallarex.bam.utility.LogUtils
import retrofit2.Response

// Holds the database-backed data flows and the network calls that cache
// their results locally, such as announcements, aspect ratio and calendar events.
@Singleton
class Repository @Inject constructor(
    private val apiService: ApiService,
    private val database: MBCDatabase,
) {

    val authToken = database.mbcDao.getTokenData()
    val calendarData = database.mbcDao.getCalendarData()
    val userData = database.mbcDao.getUserData()
    val contentData = database.mbcDao.getContent()
    val notificationsData = database.mbcDao.getNotificationData()
    val albumsData = database.mbcDao.getAlbumsData()
    val keyboardContentData = database.mbcDao.getKeyboardContent()
    val announcementsData = database.mbcDao.getAnnouncementsData()
    /**
     * Collectors only ever get a non-null row, so nothing is emitted until one has been stored.
     */
    val metaDataData = database.mbcDao.getMetaDataData().filterNotNull()
    val newestContent = database.mbcDao.getNewestContent()
    val taxonomyData = database.mbcDao.getTaxonomyData().filterNotNull()
    val recommendedContent = database.mbcDao.getRecommendedContentData()
    val viewTeamData = database.mbcDao.getViewTeamData().filterNotNull()
    val viewContentData = database.mbcDao.getViewContentData().filterNotNull()
    val teamMembers = database.mbcDao.getTeamMembersData()
    val aspectRatio = database.mbcDao.getAspectRatio().filterNotNull()
    val viewKeyboardTeamData = database.mbcDao.getViewKeyboardTeamData().filterNotNull()
    val invitesList = database.mbcDao.getListInvitesData()
    val stickerSets = database.mbcDao.getStickerSet()

    private val userAgentString = "MBX/" + getAndroidVersion()
    private val languageHeader = getAcceptedLanguageHeaderValue()

    suspend fun getAnnouncements(authHeader: String, teamId: String? = null): Response<Announcements>? {
        // Stays null if the call throws, so null means no response at all. A non-null response may
        // still carry an error status.
        var data: Response<Announcements>? = null
        try {
            data = if (teamId != null) {
                apiService.getTeamAnnouncements(authHeader, teamId)
            } else {
                apiService.getAnnouncements(authHeader)
            }
            // The cache is replaced only when a body was parsed, so an error response keeps the
            // previous announcements. Team and general announcements share one cached set, and
            // each fetch overwrites the other.
            data.body()?.let { database.mbcDao.replaceAnnouncementsData(it.data) }

        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return data
    }

    fun deleteAnnouncements() {
        database.mbcDao.deleteAnnouncementsData()
    }

    fun setAspectRatio(square: Boolean) {
        try {
            // On failure the aspectRatio flow keeps emitting the previously stored value.
            database.mbcDao.replaceAspectRatio(AspectRatio(square))
        } catch (e: Exception) {
            LogUtils.debug("aspectRatio", e.toString())
        }
    }

    fun localAlbumSort(list: List<ContentData>) {
        try {
            // Persists the order of the given list by replacing the stored content. On failure the
            // old order remains.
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
        val json: String = gson.toJson(calendarBody.include)
        LogUtils.debug("fuckIngFuckDude", json)
        try {
            // An empty include list is sent as null, the same as when include is absent.
            data = apiService.getCalendar(authHeader, calendarBody.start, calendarBody.end, calendarBody.include?.takeIf { it.isNotEmpty() })
            // The stored calendar is replaced by just the start–end range requested, not merged
            // with it.
            data.body()?.let { database.mbcDao.replaceCalendarData(it.data) }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return data
    }

    suspend fun createCalendarEvent(
        authHeader: String,
        calendarBody: CreateCalendarBody
    ): Response<Unit>? {
        // Create, edit and delete leave the cached calendar untouched. calendarData reflects the
        // change only after getCalendar runs again.
        return try {
            apiService.createCalendar(authHeader, calendarBody)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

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
}
