package net.dallarex.bam.network

import javax.inject.Inject
import javax.inject.Singleton
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.CreateAlbum
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.apiModels.createInviteResponse.CreateInvite
import net.dallarex.bam.data.constants.models.apiModels.keyboardDataModels.viewKeyboardTeamData.ViewKeyboardTeam
import net.dallarex.bam.data.constants.models.apiModels.teamMembers.TeamMembers
import net.dallarex.bam.data.constants.models.apiModels.viewTeam.ViewTeam
import net.dallarex.bam.data.constants.models.localModels.TeamInvite
import net.dallarex.bam.data.constants.models.localModels.UpdateTeam
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.utility.LogUtils
import retrofit2.Response

/**
 * Pairs each network call with the cache update that follows it. Every method returns null instead
 * of throwing when the call raises an exception, so callers must treat null as a failure distinct
 * from a non-success Response.
 */
@Singleton
class Repository @Inject constructor(
    private val apiService: ApiService,
    private val database: MBCDatabase,
) { 

    /**
     * MISC
     */

    suspend fun getViewTeamData(
        authHeader: String,
        teamId: String,
    ): Response<ViewTeam>? {
        // Stays null only if the request itself throws. If the request succeeds but the database
        // write after it throws, the response is still returned.
        var response: Response<ViewTeam>? = null
        try {
            response = apiService.getTeamData(
                authHeader = authHeader,
                teamId = teamId,
            )
            // A non-success response has a null body, so the previously cached team data is kept
            // unchanged.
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
            // The cache is cleared before the request, so if the request throws or returns no body
            // the table stays empty rather than holding old data.
            database.mbcDao.deleteViewKeyboardTeamData()
            response = apiService.getKeyboardTeamData(
                authHeader = authHeader,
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

    suspend fun getAlbumMembers(
        authHeader: String,
        albumId: String,
    ): Response<TeamMembers>? {
        var response: Response<TeamMembers>? = null
        try {
            // Album members and team members share one table, so whichever of this and
            // getTeamMembers ran last owns its contents.
            database.mbcDao.deleteTeamMembersData()
            response = apiService.getAlbumMembers(
                authHeader = authHeader,
                albumId = albumId,
            )
            if (response.body() != null) {
                database.mbcDao.replaceTeamMembersData(
                    teamMembersData = response.body()!!.data
                )
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    suspend fun removeAlbumMember(
        authHeader: String,
        albumId: String,
        userId: String,
    ): Response<Unit>? {
        // Nothing local changes here; the cached member list is only refreshed by a later
        // getAlbumMembers or getTeamMembers call.
        var response: Response<Unit>? = null
        try {
            response = apiService.removeAlbumMember(
                authHeader = authHeader,
                albumId = albumId,
                userId = userId,
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    suspend fun getTeamMembers(
        authHeader: String,
        teamId: String,
    ): Response<TeamMembers>? {
        var response: Response<TeamMembers>? = null
        try {
            database.mbcDao.deleteTeamMembersData()
            response = apiService.getTeamMembers(
                authHeader = authHeader,
                teamId = teamId,
            )
            if (response.body() != null) {
                database.mbcDao.replaceTeamMembersData(
                    teamMembersData = response.body()!!.data
                )
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    suspend fun removeTeamMember(
        authHeader: String,
        teamId: String,
        userId: String,
    ): Response<Unit>? {
        var response: Response<Unit>? = null
        try {
            response = apiService.removeTeamMember(
                authHeader = authHeader,
                teamId = teamId,
                userId = userId,
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    suspend fun postEditAlbum(
        authHeader: String,
        newAlbum: NewAlbum,
        id: String? = null,
    ): Response<CreateAlbum>? {
        var response: Response<CreateAlbum>? = null

        // id may be null and is passed to the edit call as is; the log then shows the text "null".
        LogUtils.debug("albumId", id.toString())
        try {
            response = apiService.editAlbums(
                authHeader = authHeader,
                id = id,
                newAlbum = newAlbum,
            )
            // Only a response with a body updates the stored album; otherwise the local album row
            // keeps its old values.
            if (response.body() != null) {
                LogUtils.debug("lalala", response.body()!!.data.name)
                database.mbcDao.updateAlbumsData(
                    albumsData = response.body()!!.data
                )
            }
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    suspend fun postEditTeam(
        authHeader: String,
        updateTeam: UpdateTeam,
        id: String,
    ): Response<Unit>? {
        // The response carries no body, so the cached team data is not updated here;
        // getViewTeamData replaces it.
        var response: Response<Unit>? = null
        LogUtils.debug("teamId", id.toString())
        try {
            response = apiService.editTeam(
                authHeader = authHeader,
                id = id,
                updateTeam = updateTeam,
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }

    suspend fun postTeamInvite(
        authHeader: String,
        teamId: String,
        teamInvite: TeamInvite,
    ): Response<CreateInvite>? {
        // The invite result is only returned to the caller; nothing is stored.
        var response: Response<CreateInvite>? = null
        try {
            response = apiService.teamInvite(
                authHeader = authHeader,
                teamId = teamId,
                teamInvite = teamInvite,
            )
        } catch (e: Exception) {
            LogUtils.debug("e", e.toString())
        }
        return response
    }
}
