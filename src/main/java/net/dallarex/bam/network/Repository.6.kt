package net.dallarex.bam.network

import javax.inject.Inject
import javax.inject.Singleton
import net.dallarex.bam.data.constants.models.apiModels.getContent.GetContent
import net.dallarex.bam.data.constants.models.apiModels.viewContent.ViewContent
import net.dallarex.bam.data.constants.models.callBodies.EditAlbumContentBody
import net.dallarex.bam.data.constants.models.callBodies.IDListBody
import net.dallarex.bam.data.constants.models.localModels.MoveCopyContent
import net.dallarex.bam.data.constants.models.localModels.UpdateContent
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.utility.LogUtils
import retrofit2.Response

// Suspending network calls for subscriptions, favorites, view, copy, move, update,
// save and tracking requests, each logging failures and returning null, and syncing
// local database content where a response carries it.
@Singleton
class Repository @Inject constructor(
    private val apiService: ApiService, private val database: MBCDatabase
) {

    suspend fun checkSubscription(authHeader: String) =
        try {
            // The return type is inferred as a nullable Response; null always means an exception
            // was caught and logged.
            apiService.checkSubscription(authHeader)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }

    suspend fun postFavorites(authHeader: String, ids: List<String>): Response<GetContent>? {
        return try {
            LogUtils.debug("postFavRepo", ids.toString())
            apiService.postFavorites(
                authHeader, IDListBody(ids)
            ).also {
                // The local content is updated only when both the body and its data are non-null.
                // An error response is still returned, not null; null means an exception was
                // thrown.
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
            apiService.deleteFavorites(
                authHeader, IDListBody(ids)
            ).also {
                // As in postFavorites, the database is synced only from a non-null body and data.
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
            // The cached view data is cleared before the request, so if the call throws or returns
            // no body, the cache stays empty rather than holding another item's data.
            database.mbcDao.deleteViewContentData()

            apiService.viewContent(
                authHeader, contentId
            ).also {
                // The cache is refilled only when a body is present, so a non-2xx response is
                // returned to the caller but leaves the cache empty.
                it.body()?.let {
                    database.mbcDao.replaceViewContentData(it.data)
                }
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun updateViewContent(authHeader: String, contentId: String): Response<ViewContent>? {
        return try {
            // Same endpoint as viewContent, but the local database is left untouched and only the
            // response is returned.
            apiService.viewContent(
                authHeader, contentId
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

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
            apiService.updateContent(
                authHeader, id, content
            ).also {
                it.body()?.let {

                    LogUtils.debug("ititititititi", it.toString())
                }
            }
        } catch (e: Exception) {
            // When the exception has no message, this logs the text "null".
            LogUtils.debug("e", e.message.toString())
            null
        }
    }


    suspend fun saveContent(authHeader: String, body: EditAlbumContentBody) =
        try {
            apiService.saveContent(authHeader, body)
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }

    suspend fun tracking(
        authHeader: String,
        activity: String,
        data: String
    ): Response<Unit>? {
        return try {
            apiService.tracking(
                authToken = authHeader,
                activity = activity,
                data =data
            )


        } catch (e: Exception) {
            LogUtils.debug("trackingException", e.toString())
            null
        }
    }


}
