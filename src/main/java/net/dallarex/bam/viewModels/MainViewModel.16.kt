package net.dallarex.bam.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.network.Repository

class MainViewModel(private val repository: Repository): ViewModel() {
    private val _isLoading = MutableStateFlow(false)

    private val _isRefreshing = MutableStateFlow(false)

    private val _isLoadingSpinner = MutableStateFlow(false)

    fun getRecommendedContent(url: String, isLoading: Int?=null, limit: Int?=null){
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            // 1 also raises the pull-to-refresh flag and 2 the spinner flag; null or any other
            // value raises only _isLoading.
            when(isLoading){
                1 -> { _isRefreshing.emit(true) }
                2 -> { _isLoadingSpinner.emit(true) }
            }
            // With no initialized user data or an empty token, no request is made and the flags
            // below are simply cleared.
            if(getUserData().isInitialized){
                val token = getUserData().value?.token
                if(token?.isNotEmpty() == true){
                    // The header takes the form "Bearer <token>", e.g. token abc gives "Bearer
                    // abc".
                    val authorization = "Bearer ${getUserData().value?.token}"
                    val result = repository.getRecommendedContent(
                        url,
                        authorization,
                        limit = limit
                    )
                    // A null result is ignored, and a successful body is not read here.
                    result?.let { if(!it.isSuccessful){ handleErrors(it.code(), it.errorBody()) } }
                }
            }
            // All three flags are cleared after every call, whichever of them was raised.
            _isLoading.emit(false)
            _isLoadingSpinner.emit(false)
            _isRefreshing.emit(false)
        }
    }
    fun getRecentContent(url: String, isLoading: Int?=null, limit: Int?=null){
        viewModelScope.launch(Dispatchers.IO) {
            _isLoading.emit(true)
            when(isLoading){
                1 -> { _isRefreshing.emit(true) }
                2 -> { _isLoadingSpinner.emit(true) }
            }
            if(getUserData().isInitialized){
                val token = getUserData().value?.token
                if(token?.isNotEmpty() == true){
                    val authorization = "Bearer ${getUserData().value?.token}"
                    val result = repository.getNewestContent(
                        url,
                        authorization,
                        limit = limit
                    )
                    result?.let {
                        if(it.isSuccessful){
                            if(it.body()?.links != null){
                                // Links are stored only when the body carries them, so an earlier
                                // value stays otherwise.
                                it.body()?.links?.let { it1 -> setLinks(it1) }
                                if(it.body()?.links!!.next != null){
                                }
                            }
                        }else{
                            handleErrors(it.code(), it.errorBody())
                        }

                    }
                }
            }
            _isLoading.emit(false)
            _isLoadingSpinner.emit(false)
            _isRefreshing.emit(false)
        }
    }
    fun getViewAlbum(albumId:String){
        viewModelScope.launch(Dispatchers.IO) {
            if(getUserData().isInitialized){
                val token = getUserData().value?.token
                if(token?.isNotEmpty() == true){
                    val authorization = "Bearer ${getUserData().value?.token}"
                    val result = repository.getViewAlbumData(
                        authorization,
                        albumId
                    )
                    result?.let {
                        if(it.isSuccessful){
                            it.body()?.let { body ->
                                setAlbums(mutableListOf(body.data))
                                setPermissions(body.data.permissions?.toMutableList())
                            }
                        }else{
                            handleErrors(it.code(), it.errorBody())
                        }
                    }
                }
            }
            _isLoading.emit(false)
            _isLoadingSpinner.emit(false)
            _isRefreshing.emit(false)
        }
    }

    /**
     * delete defaults to true, unlike the other optional arguments, which default to null.
     */
    fun getContent( url: String,
                    context: String? = null,
                    limit : Int? = null,
                    favorited: Boolean? = null,
                    sort: String? = null,
                    uploaded: Boolean?=null,
                    paging: Boolean = false,
                    isLoading: Int? = null,
                    getAlbum: String? = null,
                    delete: Boolean? = true,
    ){
        viewModelScope.launch(Dispatchers.IO) {
            // The view model itself is passed along, and the work runs on the IO dispatcher in
            // viewModelScope, so it is cancelled when the view model is cleared.
            getContentAction(
                isLoading,
                this@MainViewModel,
                url, paging,
                getAlbum,
                delete,
                context,
                limit,
                sort
            )
        }
    }

}
