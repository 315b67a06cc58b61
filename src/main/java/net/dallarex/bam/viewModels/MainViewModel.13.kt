package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ly.img.editor.core.library.LibraryCategory
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.ui.components.imgly.CustomAssetSource
import net.dallarex.bam.utility.LogUtils

/**
 * Each setter writes its flow from a coroutine on viewModelScope with Dispatchers.IO, so the new
 * value arrives asynchronously and reading the StateFlow right after a setter can still return the
 * old value. StateFlow skips a value equal to the current one, so collectors are not called again.
 */
class MainViewModel : ViewModel() {

    private val _miniMenuType = MutableStateFlow("")
    /**
     * These flows are internal rather than private, so any code in the module can write them
     * directly without going through the setters.
     */
    internal val _stickerLibrary = MutableStateFlow<LibraryCategory?>(null)
    internal val _miniMenuAlbum = MutableStateFlow<List<String>>(emptyList())
    internal val _openLibraryView = MutableStateFlow(false)
    internal val _openSubcategory = MutableStateFlow<List<String>>(emptyList())
    internal val _stickerSet = MutableStateFlow<List<CustomAssetSource>>(emptyList())
    /**
     * This starts as an empty list but can also hold null, so collectors of sharedItems must
     * handle both.
     */
    internal val _sharedItems = MutableStateFlow<List<ContentData>?>(emptyList())




    fun setMiniMenuType(action: String) {
        LogUtils.debug("setAlbums", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            _miniMenuType.emit(action)
        }
    }

    val stickerLibrary: StateFlow<LibraryCategory?>
        get() = _stickerLibrary.asStateFlow()

    fun setStickerLibrary(assetList: List<CustomAssetSource>? = null) {
        LogUtils.debug("setStickerLibrary", assetList.toString())
        // Only rebuild the library when a list is given
        if (assetList != null) {
            viewModelScope.launch(Dispatchers.IO) {
                updateStickerLibrary(list = assetList, viewModel = this@MainViewModel)
            }
        }
    }

    fun setMiniMenuAlbum(action: List<String>? = null) {
        LogUtils.debug("setAlbums", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike setStickerLibrary, a null list is passed on to the helper rather than
            // ignored.
            updateMiniMenuAlbum(list = action, viewModel = this@MainViewModel)
        }
    }


    fun setStickerSet(action: List<CustomAssetSource>? = null) {
        LogUtils.debug("setAlbums", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            updateStickerSet(list = action, viewModel = this@MainViewModel)
        }
    }

    val miniMenuAlbum: StateFlow<List<String>>
        get() = _miniMenuAlbum.asStateFlow()

    val stickerSet: StateFlow<List<CustomAssetSource>>
        get() = _stickerSet.asStateFlow()

    private val _shareText = MutableStateFlow("")
    fun setShareText(action: String, forText: Boolean? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // The text is stored before the dialog call, so it is already in place when the dialog
            // is asked to open.
            _shareText.emit(action)
            // Only true opens the dialog; false and null just store the text.
            when (forText) {
                true -> {
                    setOpenAddTextContentDialog(true)
                }
                else -> {}
            }

        }
    }
    val shareText: StateFlow<String>
        get() = _shareText.asStateFlow()

    internal val _openAlbumsView = MutableStateFlow(false)
    fun setOpenAlbumsView(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAlbumsView.emit(action)
        }
    }
    val openAlbumsView: StateFlow<Boolean>
        get() = _openAlbumsView.asStateFlow()

    private val _openMiniAlbumsView = MutableStateFlow(false)
    fun setOpenMiniAlbumsView(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openMiniAlbumsView.emit(action)
        }
    }
    val openMiniAlbumsView: StateFlow<Boolean>
        get() = _openMiniAlbumsView.asStateFlow()

    fun setOpenSubcategory(action: List<String>? = null) {
        LogUtils.debug("setOPenSub", action.toString())
        // The dev flag is read when the setter is called, not when the coroutine runs.
        val baseUrl =
            if (PreferenceHelper.isDev()) "https://dev-api.sample.example" else "https://api.sample.example"
        viewModelScope.launch(Dispatchers.IO) {
            updateOpenSubcategory(list = action, viewModel = this@MainViewModel, baseUrl = baseUrl)
        }
    }

    val openSubcategory: StateFlow<List<String>>
        get() = _openSubcategory.asStateFlow()

    fun setOpenLibraryView(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openLibraryView.emit(action)
        }
    }

    val openLibraryView: StateFlow<Boolean>
        get() = _openLibraryView.asStateFlow()

    private val _openTeamCreationDialog = MutableStateFlow(false)
    fun setOpenTeamCreationDialog(action: Boolean) {
        LogUtils.debug("openTeamView", "yes")
        viewModelScope.launch(Dispatchers.IO) {
            _openTeamCreationDialog.emit(action)
        }
    }
    val openTeamCreationDialog: StateFlow<Boolean>
        get() = _openTeamCreationDialog.asStateFlow()

    fun setSharedItems(action: List<ContentData>? = null) {
        LogUtils.debug("sharedItemsVM", action.toString())
        viewModelScope.launch(Dispatchers.IO) {
            updateSharedItems(list = action, viewModel = this@MainViewModel)
        }
    }
    val sharedItems: StateFlow<List<ContentData>?>
        get() = _sharedItems.asStateFlow()

    private val _openAlbumCreationDialog = MutableStateFlow(false)
    fun setOpenAlbumCreationDialog(action: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAlbumCreationDialog.emit(action)
        }
    }
    val openAlbumCreationDialog: StateFlow<Boolean>
        get() = _openAlbumCreationDialog.asStateFlow()

    private val _openSubcategories = MutableStateFlow(false)
    val openSubcategories: StateFlow<Boolean>
        get() = _openSubcategories.asStateFlow()

}
