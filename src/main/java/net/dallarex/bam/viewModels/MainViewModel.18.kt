package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.data.constants.models.localModels.UpdateTeam
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils

/**
 * Holds UI state flags and runs authenticated repository calls on Dispatchers.IO. The lateinit
 * fields must be assigned before any of these methods run, or access throws
 * UninitializedPropertyAccessException.
 */
class MainViewModel(
): ViewModel() {
    //network
    internal lateinit var repository: Repository

    // UI state
    internal lateinit var _showDialogModal: MutableStateFlow<Boolean>
    /**
     * These flags are written from IO coroutines. MutableStateFlow accepts updates from any
     * thread.
     */
    internal lateinit var _isLoading: MutableStateFlow<Boolean>
    internal lateinit var _openLibraryView: MutableStateFlow<Boolean>
    internal lateinit var _openAlbumsView: MutableStateFlow<Boolean>

    private lateinit var _openAlbumCreationDialog: MutableStateFlow<Boolean>


    // API calls

    fun removeTeamMember(teamId: String, userId: String) {
        // Removing the signed-in user closes the albums view and reloads the taxonomy. Removing
        // anyone else reloads the members of the currently viewed team.
        viewModelScope.launch(Dispatchers.IO) {
            if (!this@MainViewModel.userData.isInitialized) return@launch
            // Elvis binds tighter than <=, so this reads (length ?: 0) <= 0. A null or empty token
            // ends the call with no request and no error shown.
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
                    setSelectedContentList(b = true)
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
        // The checks are nested rather than returning early, so the closing emit of false runs on
        // every path that does not throw.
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

    /**
     * Removing the signed-in user closes the library view, then reloads the team data if the
     * albums view is open, or else the taxonomy. Removing anyone else only refreshes album
     * members.
     */
    fun removeAlbumMember(albumId: String, userId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            if (!this@MainViewModel.userData.isInitialized) return@launch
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
                    setSelectedContentList(b = true)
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
                        if (this@MainViewModel.albumsData.value.isNotEmpty()) {
                            // The reload uses the first entry of albumsData, not the albumId
                            // argument. With an empty list nothing is reloaded.
                            getAlbumMembers(this@MainViewModel.albumsData.value[0].id)
                        }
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
        viewModelScope.launch(Dispatchers.IO) {
            // Show the loading indicator
            _isLoading.emit(true)
            // If the user data is initialized
            if (!this@MainViewModel.userData.isInitialized) return@launch run {
                // Each early exit clears the loading flag set just above. Without it the indicator
                // would stay on with no request pending.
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
                    // A 204 is handled apart from 200/201. The team data is not reloaded and the
                    // creation dialog stays open; only the modal is shown.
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
                                        // Refreshes by the currently viewed team id, which may
                                        // differ from the id that was edited.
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
}
