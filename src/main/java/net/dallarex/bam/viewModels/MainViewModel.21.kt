package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.localModels.CreateContentData
import net.dallarex.bam.di.PreferenceHelper
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils
import okhttp3.MultipartBody

@HiltViewModel
class MainViewModel @Inject constructor(
    internal val repository: Repository
) : ViewModel() {

    internal val _currentItemNumber = MutableStateFlow(0)

    internal val _isLoading = MutableStateFlow(false)

    internal val _isRefreshing = MutableStateFlow(false)

    internal val _uploadJobs = MutableStateFlow(mutableListOf<CoroutineScope>())

    fun createContent(
        createContentData: CreateContentData?,
        title: String?,
        text: String?,
        url: String?,
        originalName: String?
    ) {
        // The base URL is chosen before launch and used only to refresh content after a successful
        // create.
        val newUrl = if (!PreferenceHelper.isDev()) {
            "https://api.app-backend.example"
        } else {
            "https://dev-api.app-backend.example"
        }
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)

            // The scope is registered so a later 402 can cancel this upload along with the others.
            val thisJob = this
            _uploadJobs.value.add(thisJob)

            // Without braces this check guards only the next log line.
            if (createContentData != null)
            LogUtils.debug("doobieBros", createContentData?.albums.toString())
            LogUtils.debug("title", title.toString())
            LogUtils.debug("text", text.toString())
            LogUtils.debug("uploadAlbums", uploadAlbums.value.toString())
            LogUtils.debug("albumsUplord", albums.value.toString())
            // The request is sent only with a non-empty token; otherwise the response is null and
            // only the loading flags are reset.
            val response = if (userData.isInitialized && userData.value != null && userData.value!!.token?.isNotEmpty() == true) {
                repository.createContent(
                    "Bearer ${userData.value?.token}",
                    createContentData,
                    title,
                    originalName,
                    text,
                    url,
                    uploadAlbums.value
                )
            } else {
                null
            }

            if (response != null) {
                if (response.isSuccessful) {

                    _currentItemNumber.emit(currentItemNumber.value + 1)
                    setOpenAddUrlContentDialog(false)
                    setOpenAddContentDialog(false)
                    setOpenAddTextContentDialog(false)
                    deleteMetadata()

                    setShareText("")

                    //Update the view model Data.
                    getContent("$newUrl/api/content", isRefreshing = false)


                } else {
                    // A 402 cancels every tracked upload scope, including this one, and clears the
                    // import list and upload albums before the error is handled.
                    if (response.code() == 402) {

                        for (job in uploadJobs.value) {
                            job.cancel()
                        }

                        // A fresh list means uploads started after this are tracked apart from the
                        // cancelled ones.
                        _uploadJobs.value = mutableListOf()


                        setImportMediaUriList(clear = true)

                        // reset the progress indicator.
                        _currentItemNumber.value = 0
                        setUploadAlbums(null)

                    }
                    // This runs after the 402 reset too, so the counter ends at 1 there; other
                    // failures just advance it by one.
                    _currentItemNumber.emit(currentItemNumber.value + 1)

                    handleErrors(response.code(), response.errorBody())
                }

                // The follow-up runs in its own coroutine after any response, whether it succeeded
                // or failed.
                viewModelScope.launch(Dispatchers.IO) { createContentFollowUp() }
            }

            _isLoading.emit(false)
            _isRefreshing.emit(false)
        }
    }

    fun checkSubscription() {
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            if (!userData.isInitialized) return@launch
            if (userData.value == null || !(userData.value?.token?.isNotEmpty() == true)) return@launch
            val response = repository.checkSubscription("Bearer ${userData.value?.token}")
            if (response != null) {
                if (response.isSuccessful) {
                    Thread.sleep(500)
                    getUserData_2()
                } else {
                    if (response.code() != 200 && response.code() != 201 && response.code() != 204) {
                        handleErrors(response.code(), response.errorBody())
                        _isLoading.emit(false)
                    } else {
                        _isLoading.emit(false)
                    }
                }
            }
        }
    }

    fun preFlight(filename: String, type: String, detailType: String, size: Int, albums: List<String>?, duration: String?, file: MultipartBody.Part, posterForm: MultipartBody.Part? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            val thisJob = this
            _uploadJobs.value.add(thisJob)

            LogUtils.debug("preflight", "type: $type, posterform: $posterForm")

            if (!userData.isInitialized) return@launch
            if (userData.value == null || !(userData.value?.token?.isNotEmpty() == true)) return@launch

            LogUtils.debug("startPreflight", "here")
            val response = repository.preFlight(
                "Bearer ${userData.value?.token}",
                filename,
                detailType,
                size
            )
            if (response != null) {
                if (response.isSuccessful) {

                    // A successful preflight must carry a body; a missing one throws here and ends
                    // this coroutine.
                    val body = response.body()!!
                    var createdContentData = CreateContentData(type, detailType, albums, duration, posterForm, body, file)

                    _currentItemNumber.emit(currentItemNumber.value + 1)
                    LogUtils.debug("createdContentData", createdContentData.toString())
                    postToS3(createdContentData, filename)
                } else {
                    // A failed preflight moves the counter forward by three in one step, while a
                    // successful one adds only one here.
                    _currentItemNumber.emit(currentItemNumber.value + 3)
                    handleErrors(response.code(), response.errorBody())
                }
            }
        }
    }

    fun getAlbumsData(isRefreshing: Boolean? = false){

        viewModelScope.launch(Dispatchers.IO) {
            loadAlbums(isRefreshing)
        }



    }


}
