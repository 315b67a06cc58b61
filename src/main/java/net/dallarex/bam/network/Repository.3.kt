package net.dallarex.bam.network

import androidx.compose.runtime.MutableState
import javax.inject.Inject
import javax.inject.Singleton
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.CreateAlbum
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createTeam.NewTeam
import net.dallarex.bam.data.constants.models.apiModels.filters.Filters
import net.dallarex.bam.data.constants.models.apiModels.getKeyboardContent.GetKeyboardContent
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.getviewalbums
import net.dallarex.bam.data.constants.models.apiModels.notifications.Notifications
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.utility.LogUtils
import retrofit2.Response

/**
 * Network exceptions are logged and turned into a null result. Any response that arrives is
 * returned unchanged.
 */
@Singleton
class Repository @Inject constructor(
    private val apiService: ApiService,
    private val database: MBCDatabase
) {

    suspend fun getNotifications(authHeader: String?, url: String?): Response<Notifications>? {
        val notificationsResponse: Response<Notifications>
        try {
            notificationsResponse =
                apiService.getNotifications(
                    if (url != null) url else (if (PreferenceHelper.isDev()) "https://dev-api.mybam.app" else "https://api.mybam.app") + "/api/notifications",
                    authHeader
                )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            return null
        }

        try {
            // If meta is null the !! throws. The catch below logs it and the response is still
            // returned with nothing stored.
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
        // Non-2xx responses are returned too. Their body() is null, so the database is left
        // untouched.
        return notificationsResponse
    }

    /**
     * A null id marks every notification read. Otherwise only that one is marked.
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
     * A null id deletes every notification on the server. Otherwise only that one is deleted.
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

    fun deleteNotificationById(id: String) {
        database.getMbcDao().deleteNotificationById(id)
    }

    fun updateNotificationById(id: String) {
        val notification = database.getMbcDao().getNotificationById(id)
        // Changes only the local copy. No request tells the server.
        database.getMbcDao().updateNotificationData(listOf(notification.copy(read = "read")))
    }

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
                    filters?.types, filters?.subcategories, filters?.before, filters?.albums,
                    filters?.after,
                    search
                )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            // Clear the loading flag here too, or a failed request would leave it set.
            isLoading.value = false
            return null
        }
        try {
            keyboardContentResponse.body()?.let {
                // A missing meta counts as page 0, so the stored content is replaced rather than
                // appended to.
                if ((it.meta?.current_page ?: 0) > 1) {
                    database.getMbcDao().insertKeyboardContentData(it.data.toMutableList())
                } else {
                    database.getMbcDao().replaceKeyboardContentData(it.data.toMutableList())
                }
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        // Reached even when the database write failed, so the flag is always cleared after a
        // response.
        isLoading.value = false
        return keyboardContentResponse
    }


    suspend fun postCreateAlbum(authHeader: String?, newAlbum: NewAlbum?): Response<CreateAlbum>? {
        try {
            return apiService.postAlbums(authHeader, newAlbum)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return null
    }

    suspend fun postCreateTeam(authHeader: String?, newTeam: NewTeam?): Response<Unit>? {
        try {
            return apiService.postTeam(authHeader, newTeam)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return null
    }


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
                database.getMbcDao().insertAlbumsData(listOf(it.data))
            }
        } catch (e: Exception) {
            LogUtils.debug("getViewAlData", e.toString())
        }
        return viewAlbumResponse
    }

}
