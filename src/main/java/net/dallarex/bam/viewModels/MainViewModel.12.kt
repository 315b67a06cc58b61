package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.dallarex.bam.data.constants.models.apiModels.getViewAlbums.AlbumsData
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.ui.components.ScreenData
import net.dallarex.bam.utility.LogUtils

/**
 * Holds screen state as StateFlows. Every setter emits inside viewModelScope on Dispatchers.IO, so
 * the new value appears after the setter returns, and pending emits are cancelled when the
 * ViewModel is cleared.
 */
class MainViewModel: ViewModel() {

    /**
     * Written only through setShowTeamAlbums; this class exposes no StateFlow for it.
     */
    private lateinit var _showTeamAlbums: MutableStateFlow<Boolean>
    fun setShowTeamAlbums(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _showTeamAlbums.emit(data)
        }
    }

    private lateinit var _showPermission: MutableStateFlow<Boolean>
    val showPermission: StateFlow<Boolean>
        get() = _showPermission.asStateFlow()
    fun setShowPermission(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _showPermission.emit(data)
        }
    }


    private lateinit var _openEditTextContentDialog: MutableStateFlow<Boolean>
    val openEditTextContentDialog: StateFlow<Boolean>
        get() = _openEditTextContentDialog.asStateFlow()
    fun setOpenEditTextContentDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditTextContentDialog.emit(data)
        }
    }

    private lateinit var _openAddUrlContentDialog: MutableStateFlow<Boolean>
    val openAddUrlContentDialog: StateFlow<Boolean>
        get() = _openAddUrlContentDialog.asStateFlow()
    fun setOpenAddUrlContentDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAddUrlContentDialog.emit(data)
        }
    }

    private lateinit var _openSettings: MutableStateFlow<Boolean>
    val openSettings: StateFlow<Boolean>
        get() = _openSettings.asStateFlow()
    fun setOpenSettings(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openSettings.emit(data)
        }
    }

    internal lateinit var _isLoading: MutableStateFlow<Boolean>
    val isLoading: StateFlow<Boolean>
        get() = _isLoading.asStateFlow()

    internal lateinit var _isRefreshing: MutableStateFlow<Boolean>
    val isRefreshing: StateFlow<Boolean>
        get() = _isRefreshing.asStateFlow()

    internal lateinit var _isLoadingSpinner: MutableStateFlow<Boolean>
    val isLoadingSpinner: StateFlow<Boolean>
        get() = _isLoadingSpinner.asStateFlow()

    internal lateinit var _permissions: MutableStateFlow<List<String>>
    val permissions: StateFlow<List<String>>
        get() = _permissions.asStateFlow()
    /**
     * A null argument becomes an empty list, so collectors never receive null.
     */
    fun setPermissions(action: List<String>? = null) {
        LogUtils.debug("setPermissions", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            _permissions.emit(action ?: arrayListOf())
        }
    }

    internal lateinit var _uploadJobs: MutableStateFlow<List<CoroutineScope>>
    val uploadJobs: StateFlow<List<CoroutineScope>>
        get() = _uploadJobs.asStateFlow()
    fun setUploadJobs(action: List<CoroutineScope>? = null) {
        LogUtils.debug("setPermissions", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            _uploadJobs.emit(action ?: arrayListOf())
        }
    }

    private lateinit var _beamsLoggedIn: MutableStateFlow<Boolean>
    val beamsLoggedIntDialog: StateFlow<Boolean>
        get() = _beamsLoggedIn.asStateFlow()
    fun setBeamsLoggedIn(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _beamsLoggedIn.emit(data)
        }
    }

    internal lateinit var _uploadAlbums: MutableStateFlow<List<String>>
    val uploadAlbums: StateFlow<List<String>>
        get() = _uploadAlbums.asStateFlow()
    fun setUploadAlbums(action: List<String>? = null) {
        LogUtils.debug("setAlbums", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            _uploadAlbums.emit(action ?: arrayListOf())
        }
    }

    internal lateinit var _selectedAlbumsList: MutableStateFlow<List<String>>
    private lateinit var _isUploads: MutableStateFlow<Boolean>
    private lateinit var _isFavorites: MutableStateFlow<Boolean>
    internal lateinit var _openLibraryView: MutableStateFlow<Boolean>

    internal lateinit var _albums: MutableStateFlow<List<AlbumsData>>
    val albums: StateFlow<List<AlbumsData>>
        get() = _albums.asStateFlow()
    /**
     * Three cases. A non-empty action selects those albums and opens the library. Otherwise a
     * non-null updateName replaces the list without touching the selection. Otherwise the list is
     * cleared.
     */
    fun setAlbums(action: List<AlbumsData>? = null, updateName: List<AlbumsData>? = null) {
        // The host is chosen on every call, so a dev toggle applies from the next setAlbums call.
        val baseUrl = if (PreferenceHelper.isDev()) "https://dev-api.service.example" else "https://api.service.example"
        LogUtils.debug("setAlbums", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            // The content endpoint depends on the screen currently shown
            val path = when (currentScreen.value) {
                // Only the MyContent route uses the per-album path; every other screen uses the
                // general content path.
                ScreenData.MyContent.route -> {
                    "/api/albums/{album_id}/content"
                }
                else -> {
                    "/api/content"
                }
            }
            val url = baseUrl + path

            // An empty action list is treated like null and falls through to the updateName check.
            if (action!=null && action.isNotEmpty()){
                _isFavorites.value = false
                _isUploads.value = false
                _albums.value = action
                // The selected ids match the album list one to one, in the same order.
                _selectedAlbumsList.value = action.map{album -> album.id }
                // This blocks the IO worker thread for 200 ms, not just this coroutine.
                Thread.sleep(200)
                getContent(url, size = 2)
                // Emitted only after getContent returns, so the library view opens after the fetch
                // call.
                _openLibraryView.emit(true)
            }else if(updateName != null){
                _albums.emit(updateName)
            }else{
                _albums.emit(arrayListOf())
            }
        }
    }

    private lateinit var _miniMenuType: MutableStateFlow<String>
    val miniMenuType: StateFlow<String>
        get() = _miniMenuType.asStateFlow()

}
