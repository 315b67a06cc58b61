package net.dallarex.bam.viewModels

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog

/**
 * Each setter hands its value to a coroutine on Dispatchers.IO in viewModelScope, so the value
 * lands after the setter returns, calls to different setters are not ordered, and pending updates
 * are dropped once the ViewModel is cleared.
 */
class MainViewModel : ViewModel() {

    private val _dialogData = MutableStateFlow<Dialog?>(value = null)
    /**
     * Exposed through asStateFlow so only this class can change the value.
     */
    val dialogData get() = _dialogData.asStateFlow()
    /**
     * show defaults to true, and an explicit null is passed on unchanged.
     */
    fun setDialogModal(dialog: Dialog?, show: Boolean? = true) {
        viewModelScope.launch(Dispatchers.IO)
        { emitDialogModal(dialog = dialog, model = this@MainViewModel, show = show) }
    }

    /**
     * A StateFlow skips a value equal to its current one, so setting false twice notifies
     * collectors once.
     */
    private val _showDialogModal = MutableStateFlow(value = false)
    val showDialogModal get() = _showDialogModal.asStateFlow()
    fun setShowDialogModel(show: Boolean) {
        viewModelScope.launch(Dispatchers.IO) { _showDialogModal.emit(value = show) }
    }

    private val _showAddMediaButton = MutableStateFlow(value = false)
    val showAddMediaButton get() = _showAddMediaButton.asStateFlow()
    fun setShowAddMediaButton(show: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _showAddMediaButton.emit(value = show)
        }
    }

    private val _isLoading = MutableStateFlow(value = false)

    private val _loadingText = MutableStateFlow("")
    val loadingText get() = _loadingText.asStateFlow()
    fun isLoading(current: Boolean, text: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The flag and text are written one after the other, not together, so a reader can see
            // the new flag beside the old text.
            _isLoading.emit(value = current)
            _loadingText.emit(value = text)
        }
    }

    private val _isLoadingAnnouncements = MutableStateFlow(value = false)
    val isLoadingAnnouncements get() = _isLoadingAnnouncements.asStateFlow()

    private val _openAlbumInviteDialog = MutableStateFlow(value = false)
    val openAlbumInviteDialog get() = _openAlbumInviteDialog.asStateFlow()
    fun setOpenAlbumInviteDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAlbumInviteDialog.emit(value = data)
        }
    }

    /**
     * Starts with no value, so observers get nothing until the first post; if several bitmaps are
     * posted before the main thread runs, only the latest is delivered.
     */
    private val _notificationBitmap = MutableLiveData<Bitmap?>()
    val notificationBitmap: LiveData<Bitmap?> get() = _notificationBitmap
    fun setNotificationBitmap(data: Bitmap) {
        viewModelScope.launch(Dispatchers.IO) {
            _notificationBitmap.postValue(data)
        }
    }

    private val _openTeamInviteDialog = MutableStateFlow(value = false)
    val openTeamInviteDialog get() = _openTeamInviteDialog.asStateFlow()
    fun setOpenTeamInviteDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openTeamInviteDialog.emit(value = data)
        }
    }

    private val _openAddContentDialog = MutableStateFlow(value = false)
    val openAddContentDialog get() = _openAddContentDialog.asStateFlow()
    fun setOpenAddContentDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAddContentDialog.emit(value = data)
        }
    }

    private val _openAddTextContentDialog = MutableStateFlow(value = false)
    val openAddTextContentDialog get() = _openAddTextContentDialog.asStateFlow()
    fun setOpenAddTextContentDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAddTextContentDialog.emit(value = data)
        }
    }

    private val _showFABLabel = MutableStateFlow(value = false)
    val showFABLabel get() = _showFABLabel.asStateFlow()
    fun setShowFABLabel(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _showFABLabel.emit(value = data)
        }
    }

    private val _showTeamAlbums = MutableStateFlow(value = false)
    val showTeamAlbums get() = _showTeamAlbums.asStateFlow()
}
