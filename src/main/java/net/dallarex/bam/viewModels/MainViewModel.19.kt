package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.net.HttpURLConnection
import java.nio.ByteBuffer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import net.dallarex.bam.data.constants.models.apiModels.createAlbum.NewAlbum
import net.dallarex.bam.network.Repository

// Excerpt: this file shows part of the MainViewModel class, covering the network
// actions for editing, deleting and favouriting albums, teams and content.
// Members used here but not declared here are declared in other parts of the class.
class MainViewModel(
    private val repository: Repository,
) : ViewModel() {

    private val _openAlbumCreationDialog = MutableStateFlow(false)

    private val _openAlbumsView = MutableStateFlow(false)

    private val _showDialogModal = MutableStateFlow(false)

    private val _isLoading = MutableStateFlow(false)

    fun editAlbum(album: NewAlbum, id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // The request is sent only when user data is initialized and holds a non-empty token;
            // otherwise the loading flag is set and then cleared with no call made.
            if (userData.isInitialized && !userData.value?.token.isNullOrEmpty())
                repository.postEditAlbum("Bearer ${userData.value?.token}", album, id)
                    ?.let {
                        if (it.isSuccessful) {
                            val newAlbumCreated = it.body()!!
                            // The edited album from the response body is passed as a one-element
                            // list.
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
            if (!userData.isInitialized || userData.value?.token.isNullOrEmpty()) return@launch
            repository.deleteAlbum("Bearer ${userData.value?.token}", id)
                ?.let {
                    if (it.isSuccessful) {
                        // The refresh follows the open view: with the albums view open, that
                        // team's data is reloaded by its id; otherwise the taxonomy is fetched.
                        if (_openAlbumsView.value) getViewTeamData(viewTeamData.value.id)
                        else getTaxonomy()
                        setOpenDeleteAlbumDialog(false)
                        setOpenLibraryView(false)
                    } else {
                        handleErrors(it.code(), it.errorBody())
                    }
                }
        }
    }

    fun deleteTeamById(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (userData.isInitialized && !userData.value?.token.isNullOrEmpty()) {
                repository.deleteTeam("Bearer ${userData.value?.token}", id)
                    ?.let {
                        if (it.isSuccessful) {
                            // The albums view is closed before the taxonomy reload and before the
                            // delete dialog is dismissed.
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
            if (!userData.isInitialized || userData.value?.token.isNullOrEmpty()) return@launch
            repository.postFavorites("Bearer ${userData.value?.token}", ids)
                ?.let {
                    if (!it.isSuccessful) {
                        handleErrors(it.code(), it.errorBody())
                    } else {
                        // Only 200 and 201 clear the selection and close the album-creation
                        // dialog; any other success code changes nothing here.
                        when (it.code()) {
                            HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_CREATED -> {
                                // The selection is kept while the detail pager is open and cleared
                                // otherwise.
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
                        // 200 and 201 clear the selection as in postFavorites, while 204 shows the
                        // dialog modal instead; other success codes do nothing.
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
        // The archive is saved on the IO dispatcher, away from the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            saveArchiveSuspend(archivedScene)
        }
    }
}
