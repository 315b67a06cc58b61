package net.dallarex.bam.viewModels

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.createInviteResponse.CreateInviteData
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData

/**
 * Holds screen and dialog state as StateFlows. Every setter launches on Dispatchers.IO, so the new
 * value is not visible on the line right after the call.
 */
class MainViewModel : ViewModel() {
    private val _openGoogleRegistration = MutableStateFlow(false)
    private val _openAcceptInviteDialog = MutableStateFlow(false)
    val openAcceptInviteDialog = _openAcceptInviteDialog.asStateFlow()


    fun setOpenGoogleRegistration(open: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openGoogleRegistration.value = open
        }
    }


    fun setOpenAcceptInviteDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openAcceptInviteDialog.emit(data)
        }
    }


    /**
     * Starts at offset ZoneOffset.MAX (+18:00) until setCurrentMonth supplies a real month.
     */
    private val _currentMonth = MutableStateFlow(OffsetDateTime.of(2024, 1, 1, 0, 0, 0, 0, ZoneOffset.MAX))
    val currentMonth = _currentMonth.asStateFlow()
    fun setCurrentMonth(data: OffsetDateTime) {
        viewModelScope.launch(Dispatchers.IO) {
            _currentMonth.emit(data)
        }
    }

    private val _currentInviteData = MutableStateFlow(CreateInviteData(null, null, null, null, null))
    val currentInviteData = _currentInviteData.asStateFlow()
    /**
     * copy overwrites all five fields, so the stored value matches inviteData field for field and
     * nothing from the previous invite is kept.
     */
    fun setCurrentInviteData(inviteData: CreateInviteData) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = currentInviteData.value.copy(
                from = inviteData.from,
                id = inviteData.id,
                link = inviteData.link,
                to = inviteData.to,
                type = inviteData.type
            )
            _currentInviteData.emit(data)
        }
    }

    private val _openForgotPassword = MutableStateFlow(false)
    val openForgotPassword = _openForgotPassword.asStateFlow()
    fun setOpenForgotPassword(open: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openForgotPassword.value = open
        }
    }

    private val _sortableAlbumList = MutableStateFlow(emptyList<ContentData>())
    val sortableAlbumList = _sortableAlbumList.asStateFlow()
    /**
     * The list change is done by updateSortableAlbumList on an IO coroutine. Collectors see the
     * result later, not when this returns.
     */
    fun setSortableAlbumList(addAt: Int? = null, removeAt: Int? = null, id: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
           updateSortableAlbumList(addAt = addAt, removeAt = removeAt, viewModel = this@MainViewModel)
        }
    }

    private val _openSignInWithEmail = MutableStateFlow(false)
    val openSignInWithEmail = _openSignInWithEmail.asStateFlow()
    fun setOpenSignInWithEmail(open: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openSignInWithEmail.value = open
        }
    }

    private val _passwordResetSuccess = MutableStateFlow(false)
    val passwordResetSuccess = _passwordResetSuccess.asStateFlow()
    fun setPasswordResetSuccess(open: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _passwordResetSuccess.value = open
        }
    }

    private val _openImportMediaView = MutableStateFlow(false)
    val openImportMediaView = _openImportMediaView.asStateFlow()
    /**
     * StateFlow skips values equal to the current one, so setting the same Boolean twice does not
     * notify collectors again.
     */
    fun setOpenImportMediaView(open: Boolean){
        viewModelScope.launch(Dispatchers.IO){
            _openImportMediaView.value = open
            // The flag is already published before this pause. The pause only holds this IO
            // coroutine's thread for 300 ms after a close.
            if(!open) Thread.sleep(300)
        }
    }
    private val _importMediaUriList = MutableStateFlow(emptyList<Uri>())
    val importMediaUriList = _importMediaUriList.asStateFlow()
    fun setImportMediaUriList(data: List<Uri>? = null, clear: Boolean? = null, type: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // clear, type and data are passed through unchanged. How nulls are handled is left to
            // updateImportMediaUriList.
            updateImportMediaUriList(data = data, viewModel = this@MainViewModel, clear = clear, type = type)
        }
    }

    private val _openEditScreen = MutableStateFlow(false)
    val openEditScreen = _openEditScreen.asStateFlow()
    fun setOpenEditScreen(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditScreen.value = data
        }
    }

    private val _openDeleteAlbumDialog = MutableStateFlow(false)
    val openDeleteAlbumDialog = _openDeleteAlbumDialog.asStateFlow()
}
