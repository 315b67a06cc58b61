package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.callBodies.IDListBody
import net.dallarex.bam.data.constants.models.localModels.UpdateContent
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils

class MainViewModel: ViewModel() {

    private val repository = Repository()


    private val contentData: StateFlow<List<ContentData>> = repository.contentFlow
    private val _openEditTextContentDialog = MutableStateFlow(false)
    private val _isLoadingAnnouncements = MutableStateFlow(false)
    internal val _isLoading = MutableStateFlow(true)
    internal val _openAlbumsView = MutableStateFlow(false)

    fun viewContent(
        contentId: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = repository.viewContent(
                "Bearer ${userData.value?.token}",
                contentId,
            )
            // A null response is skipped silently; only a non-null response that failed is passed
            // to handleErrors.
            if (response?.isSuccessful == false) {
                handleErrors(
                    response.code(),
                    response.errorBody()
                )
            }
        }
    }

    fun updateContent(
        id: String,
        updateContent: UpdateContent
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            val response =
                repository.updateContent("Bearer ${userData.value?.token}", id, updateContent)
            // With a null response the dialog stays open, but loading is still cleared below.
            if(response != null) {
                if (response.isSuccessful) {
                    // Content is fetched again after a successful edit, and the dialog closes only
                    // then.
                    repository.viewContent("Bearer ${userData.value?.token}", id)
                    _openEditTextContentDialog.emit(false)
                } else handleErrors(
                    response.code(),
                    response.errorBody()
                )
            }
            _isLoading.emit(false)
        }

    }

    fun deleteUserContent(
        ) {
        val baseUrl = if(PreferenceHelper.isDev()) "https://dev-api.backend.example" else "https://api.backend.example"
        viewModelScope.launch(Dispatchers.IO) {
            // first() takes the current snapshot of the flow.
            val contentList = contentData.first()

            // Outside the detail pager the selected items are deleted, inside it the page shown
            val list = if (contentList.isEmpty()) return@launch else {
                if (!openDetailPagerView.value) selectedContentList.value.map { it.id }
                else listOf(contentData.first()[detailPagerPage.value].id)
            }

            val deleteFromAlbumBody = IDListBody(list)

            LogUtils.debug(
                "deleteFromAlbumBody",
                deleteFromAlbumBody.toString()
            )
            // These exits come before _isLoading is set, so returning here never leaves the
            // loading flag stuck on.
            if (!userData.isInitialized) return@launch

            if (userData.value?.token.isNullOrEmpty() || userData.value?.token?.length == 0) return@launch
            _isLoading.emit(true)
            val response = repository.deleteUserContent(
                "Bearer ${userData.value?.token}",
                deleteFromAlbumBody
            )
            if (response != null) {
                if (response.isSuccessful) {
                    // On success the selection is cleared and the first page is fetched again
                    // (fetchNext = false), not the next one.
                    setSelectedContentList(null, true)
                    getContent(
                        "$baseUrl/api/content",
                        fetchNext = false
                    )
                } else handleErrors(
                    response.code(),
                    response.errorBody()
                )
            } else {
                // The loading flag is reset here only when no response arrived.
                _isLoading.emit(false)
            }
        }
    }

    fun deleteAnnouncements(){
        viewModelScope.launch (Dispatchers.IO){
            repository.deleteAnnouncements()
        }
    }

    fun getTaxonomy(
        userTaxonomyId : Int? = null,
    ) {
        // Announcements are fetched only while the albums view is closed and no announcement load
        // is running, which avoids duplicate requests.
        if(!_openAlbumsView.value && !_isLoadingAnnouncements.value) getAnnouncements()
        viewModelScope.launch(Dispatchers.IO) {
            loadTaxonomy(userTaxonomyId, this@MainViewModel)
        }
    }

}
