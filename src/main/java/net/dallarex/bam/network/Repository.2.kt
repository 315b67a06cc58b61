package net.dallarex.bam.network

import androidx.compose.runtime.MutableState
import javax.inject.Inject
import javax.inject.Singleton
import net.dallarex.bam.data.constants.models.apiModels.filters.Filters
import net.dallarex.bam.data.constants.models.apiModels.getContent.GetContent
import net.dallarex.bam.data.constants.models.apiModels.getMetadata.Metadata
import net.dallarex.bam.data.constants.models.apiModels.newestContent.NewestContent
import net.dallarex.bam.data.constants.models.apiModels.notifications.NotificationCount
import net.dallarex.bam.data.constants.models.apiModels.recommendedContent.RecommendedContent
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.utility.LogUtils
import retrofit2.Response

@Singleton
class Repository @Inject constructor(private val apiService: ApiService, private val database: MBCDatabase) {
    suspend fun getContent(url: String?, authHeader: String?, context: String?, limit: Int?, favorited: Boolean?, sort: String?, isOwner: Boolean?, filters: Filters?, isLoading: MutableState<Boolean?>?, albumId: String?, search: String?, uncategorized: Boolean?, uploaded: Boolean?, paging: Boolean?, delete: Boolean?): Response<GetContent?>? {
        LogUtils.debug("filtersMan",filters.toString())
        val typeString = filters?.types
        val subcatString = filters?.subcategories
        val albumsString = filters?.albums
        val beforeDate = filters?.before
        val afterDate = filters?.after
        LogUtils.debug("gsonnedFilters", subcatString.toString())
        var apiResponse: Response<GetContent?>? = null
        try {
            // Clearing happens before the request, so if the request or parsing fails the cached
            // content stays empty rather than keeping the old rows.
            if (delete == true) {
                database.mbcDao.deleteContentData()
            }
            // Without an album id the general content endpoint is used. The album endpoint gets
            // favorited as 1 or null instead of a Boolean and takes no uploaded flag.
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
                    beforeDate,
                    albumsString,
                    afterDate,
                    search
                )
            }
            val responseData = apiResponse.body()
            if (responseData != null) {
                // The first page replaces the cached content, later pages are appended to it
                val currentPage = responseData.meta?.current_page ?: 0
                // A missing meta block or page number counts as page 0, so such a response
                // replaces the cache instead of appending to it.
                if (currentPage > 1) {
                    database.mbcDao.insertContentData(responseData.data.toMutableList())
                } else {
                    database.mbcDao.replaceContentData(responseData.data.toMutableList())
                }
            }
        }catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }

        // This runs after the try/catch, so the loading flag is cleared on success and on failure
        // alike.
        isLoading?.value = false
        return apiResponse
    }

    suspend fun getRecommendedContent(url: String?, authHeader: String?, context: String? = null, limit: Int? = null, favorited: Boolean? = null, sort :String?=null, uploaded: Boolean?=null, filters: Filters? = null, isLoading: MutableState<Boolean?>? = null):  Response<RecommendedContent?>?  {
        LogUtils.debug("filtersMan",filters.toString())
        val typeString = filters?.types
        val subcatString = filters?.subcategories
        val albumsString = filters?.albums
        val beforeDate = filters?.before
        val afterDate = filters?.after
        LogUtils.debug("gsonnedFilters", subcatString.toString())
        var apiResponse: Response<RecommendedContent?>? = null
        try {
            // The context and limit parameters are ignored here; this call always sends
            // "recommend" with a limit of 6.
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
                // Unlike the first page in getContent, recommended rows are only ever inserted and
                // never replaced here.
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
     * This leaves any loading flag alone and returns null if the request throws.
     */
    suspend fun getMetaData(authHeader: String?, url: String?, withoutCache: Boolean?=null): Response<Metadata?>? {
        var apiResponse: Response<Metadata?>? = null
        try {
            apiResponse = apiService.getMetaData(authHeader, url, withoutCache)
            val responseData = apiResponse?.body()
            if (responseData != null) {
                // Metadata is always replaced as a whole rather than merged with earlier rows.
                responseData.data.let{
                    database.mbcDao.replaceMetaDataData(it)}
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }

        return apiResponse
    }

    suspend fun getNewestContent(url: String?, authHeader: String?, context: String? = null, limit: Int? = null, favorited: Boolean? = null, sort :String?=null, uploaded: Boolean?=null, filters: Filters? = null, isLoading: MutableState<Boolean?>? = null):  Response<NewestContent?>?  {
        LogUtils.debug("filtersMan",filters.toString())
        val typeString = filters?.types
        val subcatString = filters?.subcategories
        val albumsString = filters?.albums
        val beforeDate = filters?.before
        val afterDate = filters?.after
        LogUtils.debug("gsonnedFilters", subcatString.toString())
        var apiResponse: Response<NewestContent?>? = null
        try {
            // The context is fixed to "recent", while the caller's limit is passed through.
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
                // Newest rows are inserted with no replace step, whatever page the response is.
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
     * Nothing is cached here; any exception becomes a null result.
     */
    suspend fun getNotificationCount(authHeader: String?):  Response<NotificationCount?>?  {
        try {
            return apiService.getNotificationsCount(authHeader)
        }
        catch (e: Exception) {
            LogUtils.debug("e", e.toString())
            return null
        }
    }
}
