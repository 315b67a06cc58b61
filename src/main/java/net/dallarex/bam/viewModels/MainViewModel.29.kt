package net.dallarex.bam.viewModels

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils

class MainViewModel : ViewModel() {
    val repository = Repository()

    private val _isLoading = MutableStateFlow(false)

    private val _isMediaSaved = MutableStateFlow<Boolean>(false)

    @RequiresApi(Build.VERSION_CODES.Q)
    fun getRedirect(postText: String?, url: String?, items: List<ContentData> ,toShare: Boolean?= null ,launcher: ManagedActivityResultLauncher<Intent, ActivityResult>? = null, toCopy: Boolean?= null, saveToPhone: Boolean?= null, toEdit: Boolean?= null, toOpen: Boolean?= null, activity : Activity?= null) {


        viewModelScope.launch (Dispatchers.IO) {
            val userData = getUserData().value
            LogUtils.debug("Redirect", url.toString())
            // Returns before the loading flag is set, so a missing user leaves the loading state
            // untouched.
            if (userData == null) return@launch
            _isLoading.emit(true)
            // With no url the first item's full link is loaded instead, so items must never be
            // empty and that link must be non-null when url is.
            val toLoadUrl = (url ?: items[0].full)!!
            val authToken = "Bearer " + userData.token
            repository.getRedirect(toLoadUrl, authToken)?.let {
                if (it.isSuccessful()){

                    // Url and streamable items skip the download link extraction below, and only
                    // the launcher is passed on to downloadFile.
                    if (items[0].type.contains("url") || items[0].type.contains("streamable")){
                        downloadFile(items = items, index = 0, launcher = launcher)
                        return@let
                    }

                    // The direct download link is taken from the "url=" part of the response description
                    val downloadUrl = it.toString().substringAfter("url=").substringBefore("}")

                    downloadFile(items = items, index = 0, launcher = launcher, toCopy = toCopy, toShare = toShare, toOpen = toOpen, downloadUrl = downloadUrl, toEdit = toEdit, activity = activity, saveToPhone = saveToPhone)

                } else {

                        // Only the failure branch clears loading here; the success branches hand
                        // off to downloadFile.
                        isLoading(false, "")
                        handleErrors(it.code(), it.errorBody())
                }

            }

        }

    }

    fun getMetadata(url: String, withoutCache : Boolean?= null) {
        viewModelScope.launch (Dispatchers.IO) {
            _isLoading.emit(true)
            setShareText(url)
            getUserData().let {
                if (!it.isInitialized) return@let
                it.value?.let { userData ->
                    val userToken = userData.token
                    if (userToken?.length != null && userToken.length > 0) {
                        val authToken = "Bearer " + it.value?.token
                        repository.getMetaData(authToken, url, withoutCache)?.let {
                            if (it.isSuccessful()){
                                // The add-url dialog is opened only if it is not already open; its
                                // value must already be non-null.
                                if(!getOpenAddUrlContentDialog().value!!){
                                    setOpenAddUrlContentDialog(true)
                                }
                                LogUtils.debug("metadataSuccess", it.body().toString())
                            } else {
                                // The share text set at the start is reset so a failed lookup does
                                // not keep the URL.
                                setShareText("")
                                handleErrors(it.code(), it.errorBody())
                            }

                        }
                    }
                }
            }

            // Runs whether the lookup succeeded, failed or was skipped, so loading is always
            // cleared at the end.
            _isLoading.emit(false)
        }
    }


    fun tracking(activity: String, content: String) {
        viewModelScope.launch (Dispatchers.IO) {
            getUserData().let {
                // Unlike getMetadata, tracking changes no loading state and exits silently until
                // user data is initialized.
                if (!it.isInitialized) return@launch
                it.value?.let { userData ->
                    val userToken = userData.token
                    if (userToken?.length != null && userToken.length > 0) {
                        val authToken = "Bearer " + it.value?.token
                        repository.tracking(authToken, activity, content, )?.let {
                            if (it.isSuccessful()){
                                LogUtils.debug("metadataSuccess", it.body().toString())
                            } else {
                                handleErrors(it.code(), it.errorBody())
                            }

                        }
                    }
                }
            }
        }
    }



    @RequiresApi(Build.VERSION_CODES.Q)
    fun downloadFile(
        postText: String? = null,
        items: List<ContentData>,
        index: Int,
        uriList: ArrayList<String> = arrayListOf(),
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>? = null,
        saveToPhone: Boolean? = null,
        toCopy: Boolean? = null,
        toShare: Boolean ?= null,
        toOpen: Boolean? = null,
        downloadUrl : String ?= null,
        toEdit: Boolean?= null,
        activity : Activity ?= null
    ) {
        // Returns at once; the work runs on the IO dispatcher, so callers get no completion
        // signal.
        viewModelScope.launch (Dispatchers.IO){
            downloadFileCoroutine(toShare = toShare, activity = activity, downloadUrl = downloadUrl, toEdit = toEdit, items = items, uriList = uriList, postText = postText, launcher = launcher, index = index, toCopy = toCopy, toOpen = toOpen, saveToPhone = saveToPhone, viewModel = this@MainViewModel)
        }

    }


    /**
     * A failed decode is ignored: the bitmap stays null and an empty JPEG file is still written
     * and shared.
     */
    fun getTempImageUri(uri: Uri, context: Context): Uri {
        var tempUri = Uri.EMPTY
        var bitmap : Bitmap? = null
        try {
            bitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, uri))
        } catch (e: Exception) {}

        val file = File(context.cacheDir, "images")
        try {
            if (!file.exists()) {
                file.mkdirs()
            }
            // Nano-time names make clashes unlikely, so the delete below rarely runs.
            val tmpFile = File(file, "${System.nanoTime()}.jpeg")
            if (tmpFile.exists()) {
                try {
                    tmpFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val out = FileOutputStream(tmpFile)
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                }

            out.flush()
            out.close()
            // The authority must match a FileProvider declared for the cache "images" folder;
            // otherwise getUriForFile throws, the catch logs it and Uri.EMPTY is returned.
            tempUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", tmpFile)


        } catch (e: Exception) {
            e.printStackTrace()
        }


        return tempUri
    }

    fun getTempVideoUri(uri: Uri, context: Context, facebookReel: Boolean? = null): Uri {
        LogUtils.debug("tempFileToScopedStError", "yall")
        var tempUri = Uri.EMPTY

        try {
            val file = File(context.cacheDir, "images")

            if (!file.exists()) {
                file.mkdirs()
            }
            val tmpFile = File(file, "${System.nanoTime()}.mp4")

            if (tmpFile.exists()) {
                try {
                    tmpFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            // A null stream throws here and is caught, so the caller gets Uri.EMPTY rather than an
            // exception.
            val inputStream = context.contentResolver.openInputStream(uri)!!
            val out = FileOutputStream(tmpFile)
            inputStream.let { nonNullInputStream ->
                val byteArray = ByteArray(1024)
                var read = 0
                // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte
                // file is written as 1024, 1024 and 452 bytes.
                while (nonNullInputStream.read(byteArray).also { read = it } > 0) {
                    out.write(byteArray, 0, read)
                }
                out.close()
                nonNullInputStream.close()
                LogUtils.debug("sizeWhileSaving", tmpFile.length().toString())

                tempUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", tmpFile)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return tempUri
    }

    fun getTempFileUri(uri: Uri, context: Context, fileName: String, mimetype: String ): Uri {
        LogUtils.debug("tempFileToScopedStError", "yall")
        var tempUri = Uri.EMPTY
        try {
            val file = File(context.cacheDir, "images")

            if (!file.exists()) {
                file.mkdirs()
            }

            // The caller's file name is used as given, so an earlier file with the same name in
            // the shared "images" folder is deleted and replaced.
            val tmpFile = File(file, fileName)

            if (tmpFile.exists()) {
                try {
                    tmpFile.delete()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            val inputStream = context.contentResolver.openInputStream(uri)!!
            val out = FileOutputStream(tmpFile)
            inputStream.let { nonNullInputStream ->
                val byteArray = ByteArray(1024)
                var read = 0
                while (nonNullInputStream.read(byteArray).also { read = it } > 0) {
                    out.write(byteArray, 0, read)
                }
                out.close()
                    nonNullInputStream.close()
                LogUtils.debug("sizeWhileSaving", tmpFile.length().toString())

                tempUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", tmpFile)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return tempUri
    }




    /**
     * Read-only view, so only this view model can change the saved flag.
     */
    fun isMediaSaved(): StateFlow<Boolean> {
        return _isMediaSaved.asStateFlow()
    }

}
