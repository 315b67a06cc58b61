package net.dallarex.bam.viewModels

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.callBodies.EditAlbumContentBody
import net.dallarex.bam.data.constants.models.localModels.MoveCopyContent
import net.dallarex.bam.data.constants.models.localModels.sortContent.SortContent
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils

@HiltViewModel
class MainViewModel @Inject constructor(
    @ApplicationContext context: Context,
    private val repository: Repository
) : ViewModel() {

    fun saveToAlbum() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // With the detail pager closed, the multi-selection is saved; with it open, only the
            // item on the current pager page is saved.
            if (!openDetailPagerView.value) {
                val saveAlbumsBody = EditAlbumContentBody(
                    selectedAlbumsList.value,
                    selectedContentList.value.map { it.id })
                // Without initialized user data or a non-empty token, no request is sent, and
                // loading is still cleared at the end.
                if (userData.isInitialized) {
                    if ((userData.value?.token?.length ?: 0) > 0) {
                        val response =
                            repository.saveContent("Bearer ${userData.value?.token}", saveAlbumsBody)
                        // A null response emits neither an error nor a success; only the loading
                        // flag changes.
                        response?.let {
                            if (!response.isSuccessful) {
                                handleErrors(response.code(), response.errorBody())
                            } else {
                                _openShareAlbumsList.emit(false)
                                LogUtils.debug("taxonomySuccess", response.body().toString())
                            }
                        }
                    }
                }
            } else {
                // first() suspends until contentData emits, then takes the id at detailPagerPage,
                // which must be a valid index into that list.
                val saveAlbumsBody = EditAlbumContentBody(
                    selectedAlbumsList.value,
                    listOf(contentData.first()[detailPagerPage.value].id)
                )
                if (userData.isInitialized) {
                    if ((userData.value?.token?.length ?: 0) > 0) {
                        val response =
                            repository.saveContent("Bearer ${userData.value?.token}", saveAlbumsBody)
                        response?.let {
                            if (!response.isSuccessful) {
                                handleErrors(response.code(), response.errorBody())
                            } else {
                                _openShareAlbumsList.emit(false)
                                LogUtils.debug("taxonomySuccess", response.body().toString())
                            }
                        }
                    }
                }
            }
            // Reached on every branch that returns normally, so the loading indicator is always
            // reset after a null response, an error or a success.
            _isLoading.emit(false)
        }
    }

    fun copyContent(copyContent: MoveCopyContent) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            LogUtils.debug("mCContent", "$copyContent")
            repository.copyContent("Bearer ${userData.value?.token}", copyContent)?.let {
                if (!it.isSuccessful) {
                    handleErrors(it.code(), it.errorBody())
                } else {
                    _openBottomBar.emit(true)
                    _openShareAlbumsList.emit(false)
                    _openMiniAlbumsView.emit(false)
                    // The detail pager is closed only if it is open, so a copy made from the grid
                    // leaves it closed.
                    if (openDetailPagerView.value) {
                        setOpenDetailPagerView(false)
                    }
                }
            }
            _isLoading.emit(false)
        }
    }

    fun moveContent(moveContent: MoveCopyContent) {
        // The base URL is chosen once, before the coroutine starts, from the dev flag.
        val baseUrl = if (PreferenceHelper.isDev()) "https://dev-api.photoapp.example" else "https://api.photoapp.example"
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)

            // On a successful move, refresh the content and close the album views
            repository.moveContent("Bearer ${userData.value?.token}", moveContent)?.let {
                if (!it.isSuccessful) {
                    handleErrors(it.code(), it.errorBody())
                } else {
                    getContent(
                        "$baseUrl/api/content",
                    )
                    _openBottomBar.emit(true)
                    _openShareAlbumsList.emit(false)
                    _openMiniAlbumsView.emit(false)
                    if (openDetailPagerView.value) {
                        setOpenDetailPagerView(false)
                    }
                }
            }

            _isLoading.emit(false)
        }
    }

    fun sortAlbum(albumId: String, toIndex: Int) {
        val baseUrl = if (PreferenceHelper.isDev()) "https://dev-api.photoapp.example" else "https://api.photoapp.example"
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // Id of the item that follows the moved one; null when it is now last
            var beforeId: String? = null
            // Ids are read after the reorder, so contentData must already hold the moved item at
            // toIndex. With 5 items and toIndex 2, beforeId is the id at index 3; with toIndex 4,
            // beforeId stays null.
            if (toIndex + 1 != contentData.value.size) {
                beforeId = contentData.value[toIndex + 1].id
            }
            val sortContent = SortContent(
                listOf(contentData.value[toIndex].id),
                beforeId
            )
            LogUtils.debug("Indexes","sortContent $sortContent")
            repository.sortAlbum(
                "Bearer ${userData.value?.token}",
                albumId,
                sortContent
            )?.let {
                if (it.isSuccessful) {
                    // Reloads only this album's content, with isInMainView set to false, so the
                    // new server order replaces the local order.
                    getContent("$baseUrl/api/content", albumId = albumId, isInMainView = false)
                } else {
                    handleErrors(it.code(), it.errorBody())
                }
            }
            _isLoading.emit(false)
        }
    }

}
