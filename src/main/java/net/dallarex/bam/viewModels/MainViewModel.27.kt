package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.ui.components.imgly.CustomAssetSource
import net.dallarex.bam.utility.LogUtils

// This file shows one part of the MainViewModel class: the coroutine-backed calls that
// fetch sticker taxonomy, team and album invites, and delete an invite. The members
// below are declared elsewhere in the class and are used here:
//   fun getUserData(): LiveData<UserDataData>
//   fun setStickerSet(action: List<CustomAssetSource>)
//   fun handleErrors(resultCode: Int, errorBody: ResponseBody?)
class MainViewModel : ViewModel() {

    fun getStickerTaxonomy(integer: Int?) {
        val tempList: MutableList<CustomAssetSource> = mutableListOf()
        // The host is picked when the call is made, not when the request runs.
        val baseUri =
            if (PreferenceHelper.isDev()) "https://dev-api.service.example" else "https://api.service.example"

        viewModelScope.launch(Dispatchers.IO) {
            if (getUserData().isInitialized && getUserData().value != null && getUserData().value?.token?.isNotEmpty() == true) {
                val res = repository.getStickerTaxonomy("Bearer ${getUserData().value?.token}")
                // A null response is dropped without calling handleErrors.
                res?.let {
                    if (res.isSuccessful) {
                        LogUtils.debug("taxonomySuccess", res.body().toString())
                        res.body()?.data?.sticker_sets?.forEach {
                            // Sets are skipped while the token is missing
                            getUserData().value!!.token?.let { token ->
                                val item = CustomAssetSource(
                                    "$baseUri/api/stickers/${it.id}",
                                    token
                                )
                                // For example, a set with id 42 becomes
                                // "<baseUri>/api/stickers/42" paired with the current token.
                                tempList.add(item)
                            }
                        }
                        // When the body has no sticker sets, this still runs and replaces the sets
                        // with an empty list.
                        setStickerSet(tempList)
                    } else {
                        handleErrors(res.code(), res.errorBody())
                    }
                }
            }
            // Both flags are cleared on every path, including a missing token, a null response or
            // an error. This method never sets loading to true itself.
            _isLoading.emit(false)
            _isRefreshing.emit(false)
        }
    }

    fun getTeamInvites(teamId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (getUserData().isInitialized && getUserData().value != null && getUserData().value?.token?.isNotEmpty() == true) {
                val res = repository.listTeamInvites("Bearer ${getUserData().value?.token}", teamId)
                res?.let {
                    if (!res.isSuccessful) {
                        handleErrors(res.code(), res.errorBody())
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun getAlbumInvites(albumId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (getUserData().isInitialized && getUserData().value != null && getUserData().value?.token?.isNotEmpty() == true) {
                val res =
                    repository.listAlbumInvites("Bearer ${getUserData().value?.token}", albumId)
                res?.let {
                    if (!res.isSuccessful) {
                        handleErrors(res.code(), res.errorBody())
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    /**
     * If both ids are given, only the team list reloads. If neither is given, nothing reloads.
     */
    fun deleteInvite(inviteId: String, teamId: String? = null, albumId: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (getUserData().isInitialized && getUserData().value != null && getUserData().value?.token?.isNotEmpty() == true) {
                val res =
                    repository.deleteInvite("Bearer ${getUserData().value?.token}", inviteId)
                res?.let {
                    if (res.isSuccessful) {
                        // Reload the invite list the deleted invite belonged to
                        if (teamId != null) {
                            // The reload starts its own coroutine and is not awaited, so this
                            // coroutine carries on to the final loading reset without waiting for
                            // it.
                            getTeamInvites(teamId)
                        } else if (albumId != null) {
                            getAlbumInvites(albumId)
                        }
                    } else {
                        handleErrors(res.code(), res.errorBody())
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

}
