package net.dallarex.bam.network

import androidx.lifecycle.LiveData
import javax.inject.Inject
import javax.inject.Singleton
import net.dallarex.bam.data.constants.models.apiModels.createInviteResponse.CreateInvite
import net.dallarex.bam.data.constants.models.apiModels.getAlbums
import net.dallarex.bam.data.constants.models.apiModels.listInvites.ListInvites
import net.dallarex.bam.data.constants.models.apiModels.userData.UserData
import net.dallarex.bam.data.constants.models.apiModels.userData.UserDataData
import net.dallarex.bam.data.constants.models.localModels.AlbumInvite
import net.dallarex.bam.data.constants.models.localModels.UpdateUserProfile
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.utility.LogUtils
import retrofit2.Response

/**
 * Wraps ApiService calls for invites, albums, teams and the user profile. No method rethrows:
 * exceptions are only logged, so callers must handle a null result as well as a non-successful
 * Response.
 */
@Singleton
class Repository @Inject constructor(private val apiService: ApiService, private val database: MBCDatabase, private val userData: LiveData<UserDataData>) {

    suspend fun postAlbumInvite(
        authHeader: String,
        albumId: String,
        albumInvite: AlbumInvite
    ): Response<CreateInvite?>? {
        val tag = "e"
        return try {
            // A null result means the call threw, which is distinct from an HTTP error Response.
            apiService.albumInvite(authHeader, albumId, albumInvite)
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }


    /*===== Team Invites ======*/
    // Returns all team invites
    suspend fun listTeamInvites(authHeader: String, teamId: String): Response<ListInvites?>? {
        val tag = "e"
        var response: Response<ListInvites?>? = null
        return try {
            /*================================= Save List Invites to database =====================*/
            database.getMbcDao().deleteListInvitesData()
            // The stored invite list is cleared before the request. A failed request or an error
            // response therefore leaves it empty, not stale.
            response = apiService.getTeamInvites(authHeader, teamId)
            // Retrofit's body() is null for non-2xx codes, so error responses store nothing.
            if (response?.body() != null) {
                // Team and album invites share one stored list, so listing either replaces
                // whatever the other saved.
                database.getMbcDao().insertListInvitesData(response.body()!!.data)
            }
            response
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            // This is null if the fetch threw, but non-null if only the database insert failed
            // afterwards.
            response
        }
    }

    /*===== Album Invites ======*/
    // Returns all album invites
    suspend fun listAlbumInvites(authHeader: String, albumId: String): Response<ListInvites?>? {
        val tag = "e"
        var response: Response<ListInvites?>? = null
        return try {
            /*================================= Save List Invites to database =====================*/
            database.getMbcDao().deleteListInvitesData()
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
    suspend fun deleteInvite(authHeader: String, inviteId: String): Response<Unit?>? {
        val tag = "e"
        return try {
            apiService.deleteInvite(authHeader, inviteId)

        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }

    // Update user data, keeping the locally known token
    suspend fun updateUserData(authHeader: String, updateUserProfile: UpdateUserProfile): Response<UserData?>? {
        val tag = "e"
        var response: Response<UserData?>? = null
        return try {
            response = apiService.updateUserProfile(authHeader, updateUserProfile)
            /*================================= Save UserData to database =====================*/
            if (response?.body() != null) {
                var dataToStore = response.body()!!.data
                // A locally known token overrides the one in the response; the response token is
                // stored only when no local token exists.
                if(userData.value?.token != null) {
                    dataToStore = dataToStore.copy(token = userData.value!!.token)
                }
                database.getMbcDao().insertUserData(dataToStore)
            }
            // Callers get the raw server response, not the stored copy with the local token.
            response } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            response
        }
    }

    // get Invite data
    suspend fun getInvite(authHeader: String, id: String) : Response<CreateInvite?>? {
        val tag = "e"
        return try {
            apiService.getInvite(authHeader, id)
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }

    // Accept invite
    suspend fun acceptInvite(authHeader: String, inviteId: String) : Response<Unit?>? {
        val tag = "e"
        return try {
            apiService.acceptInvite(authHeader, inviteId)
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }

    // Get Albums
    suspend fun getAlbumsData(authHeader: String): Response<getAlbums?>? {
        val tag = "e"
        var response: Response<getAlbums?>? = null
        return try {
            response = apiService.getAlbums(authHeader)

            /*================================= Save albums to database =====================*/
            if (response?.body() != null) {
                // Nothing is cleared beforehand, so a failed request keeps the previously stored
                // albums.
                database.getMbcDao().replaceAlbumsData(response.body()!!.data)
            }
            response
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            response
        }
    }

    // Delete Album
    suspend fun deleteAlbum(authHeader: String, albumId: String): Response<Unit?>? {
        val tag = "e"
        return try {
            apiService.deleteAlbum(authHeader, albumId)
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }

    // Delete Team
    suspend fun deleteTeam(authHeader: String, teamId: String): Response<Unit?>? {
        val tag = "e"
        return try {
            apiService.deleteTeam(authHeader, teamId)
        } catch (e: Exception) {
            LogUtils.debug(tag, e.toString())
            null
        }
    }


}
