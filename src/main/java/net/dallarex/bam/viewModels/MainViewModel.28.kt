package net.dallarex.bam.viewModels

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.localModels.AlbumInvite
import net.dallarex.bam.data.constants.models.localModels.TeamInvite
import net.dallarex.bam.data.constants.models.localModels.shareItem.ShareItem
import net.dallarex.bam.network.Repository
import net.dallarex.bam.ui.components.utility.share

class MainViewModel(
    private val repository: Repository,
) : ViewModel() {

    fun postTeamInvite(
        teamId: String,
        teamInvite: TeamInvite,
        context: Context,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>?
    ) {
        // The network call runs off the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            run {
                // The request is only sent with a non-empty token; otherwise the call does nothing
                // beyond toggling the loading flag.
                if (userData.isInitialized
                    && userData.value != null
                    && userData.value?.token != null
                    && userData.value!!.token!!.isNotEmpty()
                ) {
                    val auth = "Bearer ${userData.value?.token}"
                    // A null response skips all handling, with no error reported.
                    repository.postTeamInvite(
                        token = auth,
                        id = teamId,
                        teamInvite = teamInvite
                    )?.let { result ->
                        if (result.code() == 200 || result.code() == 201) {
                            // The list is refreshed before sharing, so it includes the new invite
                            // even if the share sheet is dismissed.
                            getTeamInvites(teamId)
                            result.body()?.data.let { data ->
                                if (launcher != null && data != null) {
                                    // Sharing needs both a launcher and response data; without
                                    // either, the invite is still created and listed.
                                    share(
                                        item = ShareItem(
                                            0,
                                            "${data.type} ${data.to}",
                                            listOf(data.link),
                                            "url"
                                        ),
                                        applicationContext = context,
                                        launcher = launcher
                                    )
                                }
                            }
                        } else if (result.code() == 204) {
                            // A 204 on creation opens the dialog modal instead of sharing, and the
                            // invite list is not refreshed.
                            _showDialogModal.emit(true)
                        } else handleErrors(result.code(), result.errorBody())
                    }

                }
            }
            // Reached on every path, including a missing token, a null response and an error code,
            // so the loading flag is cleared.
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
                        token = auth,
                        id = albumId,
                        albumInvite = albumInvite
                    )?.let { result ->
                        if (result.code() == 200 || result.code() == 201) {
                            getAlbumInvites(albumId)
                            result.body()?.data.let { data ->
                                if (launcher != null && data != null) {
                                    share(
                                        item = ShareItem(
                                            0,
                                            "${data.type} ${data.to}",
                                            listOf(data.link),
                                            "url"
                                        ),
                                        applicationContext = context,
                                        launcher = launcher
                                    )
                                }
                            }
                        } else if (result.code() == 204) {
                            // A 204 on creation opens the dialog modal instead of sharing, and the
                            // invite list is not refreshed.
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
                        token = auth,
                        id = id
                    )?.let { result ->
                        if (result.code() == 200 || result.code() == 201 || result.code() == 204) {
                            // On 204 or an empty body the previously stored invite data is kept,
                            // yet the accept dialog still opens at 138.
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
                        token = auth,
                        id = inviteId
                    )?.let { result ->
                        if (result.code() == 200 || result.code() == 201 || result.code() == 204) {
                            // The viewed team is reloaded only when one is loaded, so accepting
                            // from elsewhere does not fetch a team.
                            if (viewTeamData != null && viewTeamData.value != null) {
                                getViewTeamData(viewTeamData.value!!.id)
                            }
                            // Reloaded because accepting an invite can change what the user can
                            // see.
                            getTaxonomy()
                            setOpenAcceptInviteDialog(false)
                        } else handleErrors(result.code(), result.errorBody())
                    }

                }
            }
            _isLoading.emit(false)
        }

    }


}
