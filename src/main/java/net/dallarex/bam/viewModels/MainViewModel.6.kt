package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.notifications.Meta
import net.dallarex.bam.data.constants.models.localModels.shareItem.RemoveMember
import net.dallarex.bam.utility.LogUtils

// Holds the open/close dialog flags and their state setters and getters,
// plus the remove-member and notifications-meta holders.
class MainViewModel : ViewModel() {

    private val _openDeleteAlbumDialog = MutableStateFlow(false)
    /**
     * Callers get a read-only view; only the setters in this class change the flag.
     */
    fun getOpenDeleteAlbumDialog(): StateFlow<Boolean> {
        return _openDeleteAlbumDialog.asStateFlow()
    }
    fun setOpenDeleteAlbumDialog(action: Boolean)
    {
        LogUtils.debug("openTeamView", "yes")
        // The write runs later on an IO thread, so reading the flag right after this call may
        // still return the old value. Two quick calls are not guaranteed to apply in call order.
        viewModelScope.launch(Dispatchers.IO) {
            // emit on a StateFlow never suspends and acts like assigning value. Setting a value
            // equal to the current one does not notify collectors again.
            _openDeleteAlbumDialog.emit(action)
        }
    }

    private val _openDeleteContentDialog = MutableStateFlow(false)
    fun getOpenDeleteContentDialog(): StateFlow<Boolean> {
        return _openDeleteContentDialog.asStateFlow()
    }
    fun setOpenDeleteContentDialog(action: Boolean)
    {
        LogUtils.debug("openTeamView", "yes")
        viewModelScope.launch(Dispatchers.IO) {
            _openDeleteContentDialog.emit(action)
        }
    }

    private val _openRemoveTeamMemberDialog = MutableStateFlow(false)
    fun getOpenRemoveTeamMemberDialog(): StateFlow<Boolean> {
        return _openRemoveTeamMemberDialog.asStateFlow()
    }
    fun setOpenRemoveTeamMemberDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // The assignment runs in a viewModelScope coroutine, so a call made after the
            // ViewModel is cleared never takes effect.
            _openRemoveTeamMemberDialog.value = data
        }
    }

    private val _openRemoveAlbumMemberDialog = MutableStateFlow(false)
    fun getOpenRemoveAlbumMemberDialog(): StateFlow<Boolean> {
        return _openRemoveAlbumMemberDialog.asStateFlow()
    }
    fun setOpenRemoveAlbumMemberDialog(data: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            _openRemoveAlbumMemberDialog.value = data
        }
    }

    /**
     * Collectors see this default RemoveMember until setRemoveMemberData runs. A value equal to
     * the current one is not re-delivered.
     */
    private val _removeMemberData = MutableStateFlow(RemoveMember())
    fun getRemoveMemberData(): StateFlow<RemoveMember> {
        return _removeMemberData.asStateFlow()
    }

    fun setRemoveMemberData(data: RemoveMember) {
        viewModelScope.launch(Dispatchers.IO) {
            _removeMemberData.value = data
        }
    }

    private val _openDeleteTeamDialog = MutableStateFlow(false)
    fun getOpenDeleteTeamDialog(): StateFlow<Boolean> {
        return _openDeleteTeamDialog.asStateFlow()
    }
    fun setOpenDeleteTeamDialog(action: Boolean)
    {
        LogUtils.debug("openTeamView", "yes")
        viewModelScope.launch(Dispatchers.IO) {
            _openDeleteTeamDialog.emit(action)
        }
    }

    private val _openEditTitle = MutableStateFlow(false)
    fun getOpenEditTitle(): StateFlow<Boolean> {
        return _openEditTitle.asStateFlow()
    }
    fun setOpenEditTitle(data: Boolean)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditTitle.value = data
        }
    }

    private val _openEditContentDialog = MutableStateFlow(false)
    fun getOpenEditContentDialog(): StateFlow<Boolean> {
        return _openEditContentDialog.asStateFlow()
    }
    fun setOpenEditContentDialog(data: Boolean)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditContentDialog.value = data
        }
    }


    private val _openEditAlbumDialog = MutableStateFlow(false)
    fun getOpenEditAlbumDialog(): StateFlow<Boolean> {
        return _openEditAlbumDialog.asStateFlow()
    }
    fun setOpenEditAlbumDialog(data: Boolean)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditAlbumDialog.value = data
        }
    }

    private val _openNotifications = MutableStateFlow(false)
    fun getOpenNotifications(): StateFlow<Boolean> {
        return _openNotifications.asStateFlow()
    }
    fun setOpenNotifications(data: Boolean)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _openNotifications.value = data
        }
    }

    private val _openEditTeamDialog = MutableStateFlow(false)
    fun getOpenEditTeamDialog(): StateFlow<Boolean> {
        return _openEditTeamDialog.asStateFlow()
    }
    fun setOpenEditTeamDialog(data: Boolean)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _openEditTeamDialog.value = data
        }
    }

    /**
     * Collectors see this default Meta until setNotificationsMeta runs.
     */
    private val _notificationsMeta = MutableStateFlow(Meta())
    fun getNotificationsMeta(): StateFlow<Meta> {
        return _notificationsMeta.asStateFlow()
    }
    fun setNotificationsMeta(data: Meta)
    {
        viewModelScope.launch(Dispatchers.IO) {
            _notificationsMeta.value = data
        }
    }

    /**
     * No member of this class writes this flag, so it stays false here.
     */
    private val _editAlbumsMode = MutableStateFlow(false)
    fun getEditAlbumsMode(): StateFlow<Boolean> {
        return _editAlbumsMode.asStateFlow()
    }
}
