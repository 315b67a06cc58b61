package net.dallarex.bam.viewModels

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.intercom.android.sdk.Company
import io.intercom.android.sdk.Intercom
import io.intercom.android.sdk.IntercomError
import io.intercom.android.sdk.IntercomStatusCallback
import io.intercom.android.sdk.UserAttributes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.R
import net.dallarex.bam.data.constants.models.localModels.dialog.Dialog
import net.dallarex.bam.utility.LogUtils
import okhttp3.ResponseBody

class MainViewModel(private val applicationContext: Context): ViewModel() {

    private val _currentItemNumber = MutableStateFlow(0)
    private val _isMediaSaved = MutableStateFlow(false)


    fun saveImageToScopedStorage(uri: Uri, fileName: String, context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike the other save tasks, this one takes the URI before the file name.
            saveImageToScopedStorageTask(context, uri, fileName, this@MainViewModel)
        }
    }

    fun saveVideoToScopedStorage(uri: Uri, fileName: String, context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            saveVideoToScopedStorageTask(context, fileName, uri, this@MainViewModel)
        }
    }

    fun saveFileToScopedStorage(uri: Uri, fileName: String, context: Context, mimetype: String) {
        viewModelScope.launch(Dispatchers.IO) {
            saveFileToScopedStorageTask(context, fileName, uri, this@MainViewModel, mimetype)
        }
    }

    fun saveAudioToScopedStorage(uri: Uri, fileName: String, context: Context, mimetype: String) {
        viewModelScope.launch(Dispatchers.IO) {
            saveAudioToScopedStorageTask(context, fileName, uri, this@MainViewModel,mimetype)
        }
    }

    fun setIsMediaSaved(isMediaSaved: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // StateFlow conflates equal values, so emitting the current value again notifies no
            // collector.
            _isMediaSaved.emit(isMediaSaved)
        }
    }

    fun getFileSize(fileUri: Uri): Long? {

        val returnCursor: Cursor? =
            applicationContext.contentResolver.query(fileUri, null, null, null, null)

        returnCursor?.moveToFirst()

        val sizeIndex = returnCursor?.getColumnIndex(OpenableColumns.SIZE)

        // Null only when the provider returned no cursor.
        val sizeInBytes = sizeIndex?.let { if (returnCursor != null) returnCursor.getLong(it) else null }
        LogUtils.debug("ogSizeBytes", sizeInBytes.toString())

        returnCursor?.close()

        return sizeInBytes
    }

    fun getFileNameFromUri(context: Context, uri: Uri): String? {
        val contentResolver = context.contentResolver
        val cursor = contentResolver.query(uri, null, null, null, null)
        cursor?.moveToFirst()
        val displayName = cursor?.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
        cursor?.getString(cursor.getColumnIndex(OpenableColumns.SIZE))
        cursor?.close()
        return displayName
    }

    fun createVideoThumb(context: Context, uri: Uri): Bitmap? {
        return try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(context, uri)
            mediaMetadataRetriever.frameAtTime // Retrieve a frame from the video
        } catch (e: Exception) {
            null
        }
    }

    fun importMediaLoop(context: Context) {
        // Reset before any item starts so progress counts from zero for this batch.
        _currentItemNumber.value = 0
        LogUtils.debug("doesNotShowStarted", importMediaUriList.value.size.toString())

        // The same dialog is set again for every item; an empty list launches nothing and shows no
        // dialog.
        importMediaUriList.value.forEachIndexed { index, uri ->
            setDialogModal(
                Dialog(
                    loadingText = applicationContext.resources.getString(R.string.uploading_in_background),
                    confirmButtonText = applicationContext.resources.getString(R.string.view_progress)
                )
            )
            // Launches one coroutine per URI with no ordering between them, so items may finish in
            // any order; each gets its index to tell them apart.
            viewModelScope.launch(Dispatchers.IO) {
                importMediaLoopItem(index, uri, context, this@MainViewModel)
            }
        }
    }

    private fun getVideoDuration(videoUri: Uri): Int {
        return try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(applicationContext, videoUri)
            // Duration is in milliseconds; absent metadata and any exception both give 0, so 0
            // can't tell a failure from an empty clip.
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0
            retriever.release()
            duration
        } catch (e: Exception) {
            0
        }
    }

    fun updateIntercomUser() {
        viewModelScope.launch(Dispatchers.IO) {

            val company = Company.Builder()
                .build()
            // Each field is null while userData or its intercom part is not yet loaded.
            val userAttributes = UserAttributes.Builder()
                .withUserId(userData.value?.intercom?.user_id)
                .withEmail(userData.value?.intercom?.email)
                .withName(userData.value?.intercom?.name)
                .withSignedUpAt(userData.value?.intercom?.created_at)
                .withCustomAttribute("version", "16.1.0")
                .withCustomAttribute("BAM", true)
                .build()

            // Success and failure are both ignored; nothing retries a failed update.
            Intercom.client().updateUser(userAttributes, object : IntercomStatusCallback {
                override fun onSuccess() {
                }

                override fun onFailure(intercomError: IntercomError) {
                }
            })
        }
    }

    fun handleErrors(resultCode: Int, errorBody: ResponseBody? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            handleErrorsTask(resultCode, this@MainViewModel, errorBody)
        }
    }
}
