package net.dallarex.bam.viewModels

import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.HandlerThread
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils

/**
 * Holds the screen state for albums, content, sharing and the editors, and runs downloads through
 * DownloadManager; repository calls carry the user's token as a Bearer header.
 */
class MainViewModel (

    context: Application,
    private val repository: Repository

    ) : AndroidViewModel(context) {
    val albumsScrollState = ListState()

    var albumsData: MutableStateFlow<List<AlbumData>> = MutableStateFlow(listOf())
    val cameraUri = MutableStateFlow("")
    var albumsContentsData: MutableStateFlow<List<ContentData>> = MutableStateFlow(listOf())

    /**
     * Created with no replay, so a value emitted while nothing is collecting is dropped.
     */
    val _isComplete = MutableSharedFlow<Boolean>()
    val isComplete: SharedFlow<Boolean> = _isComplete

    val _uniqueItemsSize = MutableStateFlow(0f)
    val uniqueItemsSize = _uniqueItemsSize.stateInTimeout(scope, 0f)

    private val _currentToken = MutableStateFlow(0)
    private val _nextPageUrl = MutableStateFlow<String?>("")
    private val _nextCover = MutableStateFlow(0)

    var coverPageData: MutableStateFlow<List<CoverData>> = MutableStateFlow(listOf())

    private val _startDrag = MutableStateFlow(0)
    private val _endDrag = MutableStateFlow(0)
    var tappedCover: MutableStateFlow<CoverData?> = MutableStateFlow(null)

    val _sharedItems = MutableStateFlow<MutableList<ContentData>?>(null)
    val sharedItems: StateFlow<MutableList<ContentData>?> = _sharedItems

    var isUserEmpty : MutableStateFlow<Boolean?> = MutableStateFlow(null)

    private val _currentNetworkActivity = MutableStateFlow("")
    private val _cameraIsOpen = MutableStateFlow(false)
    val cameraIsOpen = _cameraIsOpen.stateInTimeout(scope, false)
    private val _onFocus = MutableStateFlow(false)
    var onFocus: MutableStateFlow<Boolean> = _onFocus

    val _openCESDK = MutableStateFlow(false)
    val openCESDK: StateFlow<Boolean> = _openCESDK

    val _openVESDK = MutableStateFlow(false)
    val openVESDK: StateFlow<Boolean> = _openVESDK

    val _sourceUri = MutableStateFlow<Uri?>(null)
    val sourceUri: StateFlow<Uri?> = _sourceUri
    private val _customOptions = MutableStateFlow<CreativeEditorSDKOptions?>(null)

    private val _customContent = MutableStateFlow<List<ContentData>?>(null)
    val customContent: StateFlow<List<ContentData>?> = _customContent
    private val _createdContentUri = MutableStateFlow<MediaItem?>(null)
    val createdContentUri: StateFlow<MediaItem?> = _createdContentUri
    private val _exportEditorFromImage = MutableStateFlow<Boolean>(false)
    val exportEditorFromImage: StateFlow<Boolean> = _exportEditorFromImage

    fun downloadFile(
        toShare: Boolean?,
        saveToPhone : Boolean?,
        items: List<ContentData>,
        index: Int,
        toEdit: Boolean?,
        activity: Activity?,
        downloadUrl: String?,
        uriList: ArrayList<String>,
        postText: String?,
        launcher: ManagedActivityResultLauncher<Intent, ActivityResult>?,
        toCopy: Boolean?,
        toOpen: Boolean?
    ) {
        viewModelScope.launch {

            LogUtils.debug("type", toShare.toString())
            LogUtils.debug("saveToPhone", saveToPhone.toString())
            LogUtils.debug("items", items.toString())

            // Tracking and setting shared items happen only when items is non-empty; saving to the
            // phone takes priority over sharing.
            if (items.isNotEmpty()) {
                if (saveToPhone == true) {
                    tracking("downloads", items[0].id)
                }else if (toShare == true){
                    setSharedItems(items.toMutableList())
                }
            }

            _isLoading.emit(true)

            val downloadManager =
                applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val handlerThread = HandlerThread("hit")
            handlerThread.start()
            // getLooper blocks until the new thread's looper is ready, so the thread is running
            // before it goes to the receiver.
            handlerThread.looper

            // index must be valid for items; the isNotEmpty check above does not guard this
            // access.
            val item = items[index]
            // For "file" and "audio" the MIME comes from the text after the last dot, ignoring
            // case, e.g. "Report.PDF" gives "application/pdf". A name with no dot is compared
            // whole and usually falls to octet-stream. Unlisted item types become "text/plain".
            val mimeType =  when (item.type) {
                "template" -> {
                    ""
                }
                "url" -> {
                    "url"
                }
                "streamable" -> {
                    "streamable"
                }
                "image" -> {
                    "image/jpeg"
                }
                "video" -> {
                    "video/mp4"
                }
                "file" -> {
                    //check for original name extension if file type is just file
                    if (!item.original_filename.isNullOrEmpty()) {
                        val name = item.original_filename!!.substringAfterLast(".")
                        LogUtils.debug("name", item.original_filename!!.substringAfterLast("."))
                        when (name.lowercase()) {
                            "pdf" -> "application/pdf"
                            "doc" -> "application/msword"
                            "dot" -> "application/msword"
                            "docx" -> "application/vnd" +
                                    ".openxmlformats-officedocument.wordprocessingml" +
                                    ".document"

                            "dotx" -> "application/vnd" +
                                    ".openxmlformats-officedocument" +
                                    ".wordprocessingml.template"

                            "docm" -> "application/vnd.ms-word" +
                                    ".document.macroEnabled.12"

                            "dotm" -> "application/vnd.ms-word" +
                                    ".template.macroEnabled.12"
                            "xls" -> "application/vnd.ms-excel"
                            "xlt" -> "application/vnd.ms-excel"
                            "xla" -> "application/vnd.ms-excel"
                            "xlsx" -> "application/vnd.openxmlformats" +
                                    "-officedocument.spreadsheetml.sheet"
                            "xltx" -> "application/vnd.openxmlformats-officedocument" +
                                    ".spreadsheetml.template"
                            "xlsm" -> "application/vnd.ms-excel." +
                                    "sheet.macroEnabled.12"

                            "xltm" -> "application/vnd.ms-excel" +
                                    ".template.macroEnabled.12"

                            "xlam" -> "application/vnd.ms-excel.ad" +
                                    "din.macroEnabled.12"

                            "xlsb" -> "application/vnd.ms-excel.shee" +
                                    "t.binary.macroEnabled.12"

                            "ppt" -> "application/vnd.ms-powerpoint"
                            "pot" -> "application/vnd.ms-powerpoint"
                            "pps" -> "application/vnd.ms-powerpoint"
                            "ppa" -> "application/vnd.ms-powerpoint"
                            "pptx" -> "application/vnd.openxmlformats-officedocument" +
                                    ".presentationml.presentation"

                            "potx" -> "application/vnd.openxmlformats-officedocument" +
                                    ".presentationml.template"

                            "ppsx" -> "application/vnd.openxmlformats-officedocument" +
                                    ".presentationml.slideshow"

                            "ppam" -> "application/vnd.ms-powerpoint" +
                                    ".addin.macroEnabled.12"

                            "pptm" -> "application/vnd.ms-powerpoint" +
                                    ".presentation.macroEnabled.12"

                            "potm" -> "application/vnd.ms-powerpoint" +
                                    ".template.macroEnabled.12"

                            "ppsm" -> "application/vnd.ms-powerpoint" +
                                    ".slideshow.macroEnabled.12"
                            "csv" -> "text/csv"
                            "rtf" -> "application/rtf"
                            "mdb" -> "application/vnd.ms-access"

                            "mp3" -> "audio/mp3"
                            "m4a" -> "audio/m4a"
                            "aac" -> "audio/aac"
                            "wav" -> "audio/wav"


                            else -> "application/octet-stream"
                        }
                    } else {
                        "application/octet-stream"
                    }
                }
                "audio" -> {
                    //check for original name extension if file type is audio
                    if (!item.original_filename.isNullOrEmpty()) {
                        val name = item.original_filename!!.substringAfterLast(".")
                        LogUtils.debug("name", item.original_filename!!.substringAfterLast("."))
                        when (name.lowercase()) {
                            "mp3" -> "audio/mp3"
                            "m4a" -> "audio/m4a"
                            "aac" -> "audio/aac"
                            "wav" -> "audio/wav"
                            "mdb" -> "application/vnd.ms-access"
                            else -> "application/octet-stream"
                        }
                    } else {
                        "application/octet-stream"
                    }
                }
                else -> {
                    "text/plain"
                }
            }
            LogUtils.debug("whatItemType", item.type.toString())
            LogUtils.debug("whatItemType", Environment.DIRECTORY_DOCUMENTS)

            // Chooses the subfolder inside the app's external files folder; "audio", "streamable"
            // and unknown types go to Downloads.
            val fileDirectory = when (item.type) {
                "image" -> {
                    Environment.DIRECTORY_PICTURES
                }

                "video" -> {
                    Environment.DIRECTORY_MOVIES
                }

                "file" -> {
                    Environment.DIRECTORY_DOCUMENTS
                }

                "url" -> {
                    Environment.DIRECTORY_DOCUMENTS
                }

                "template" -> {
                    Environment.DIRECTORY_PICTURES
                }

                else -> {
                    Environment.DIRECTORY_DOWNLOADS
                }
            }



            // Editing does not download. Only JPEG images open the image editor and only MP4
            // videos open the video editor; any other type just clears the loading flag. The
            // editor item is always built from item.full, even when sourceUri comes from
            // downloadUrl.
            if (toEdit == true && activity != null) {
                LogUtils.debug("toEditDL", "true")


                _sourceUri.value = Uri.parse(
                    if (!downloadUrl.isNullOrEmpty()){
                        downloadUrl
                    }else
                    item.full
                )

                try {
                    LogUtils.debug("mimeType", mimeType.toString())
                    if (mimeType == "image/jpeg") {
                        _createdContentUri.value = MediaItem(Uri.parse(item.full), "image")
                        setOpenCESDK(true)
                    } else if (mimeType == "video/mp4") {
                        _createdContentUri.value = MediaItem(Uri.parse(item.full), "video")
                        LogUtils.debug("itsABingo", item.toString())
                        setOpenVESDK(true)
                    }
                } catch (e: Exception) {
                }
                _isLoading.emit(false)

            } else {

                isLoading(true, "")
                // Here only a null downloadUrl falls back to item.full; an empty one is used as it
                // is, unlike the edit branch.
                var urlHoler: String? = if(downloadUrl!=null){
                    downloadUrl
                }else
                item.full
                // Images, videos, urls and templates get "title.millis.subtype", e.g.
                // "Beach.<millis>.jpeg". A template's empty MIME leaves the name ending in a dot.
                // File and audio items keep their original name, so original_filename must be
                // non-null for them or the !! throws.
                val fileName = toFileName(if ((item.type != "file") && (item.type != "audio")){
                    "${item.title}" +
                            ".${System.currentTimeMillis()}" +
                            ".${mimeType.substringAfterLast("/")}"
                } else {item.original_filename!!})

                // Video URLs are first resolved through the repository. If that call fails, the
                // error is reported and urlHoler keeps its earlier value.
                if (item.type == "video") {
                    val redirect = item.full?.let {
                        repository.getRedirect(
                            it,
                            "Bearer ${userData.value?.token}"
                        )
                    }
                    if (redirect != null) {
                        // For a string form ending in "url=<target>}", urlHoler becomes
                        // "<target>".
                        if (redirect.isSuccessful) {
                            // the redirect target is read from the response's string form
                            urlHoler = redirect.toString().substringAfter("url=")
                                .substringBefore("}")
                        } else {
                            isLoading(false, "")
                            handleErrors(redirect.code(), redirect.errorBody())
                        }
                    }
                }
                lateinit var onComplete: BroadcastReceiver
                var downloadID = 0L

                // The completion notification shows only when saving to the phone; share, copy and
                // open downloads stay hidden. Files land in the app's own external files folder,
                // under the subfolder chosen above, and may download over metered or roaming
                // networks.
                val req = DownloadManager.Request(Uri.parse(urlHoler))
                    .setTitle(fileName)
                    .setNotificationVisibility(
                        if (saveToPhone == true) {
                            DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                        } else {
                            DownloadManager.Request.VISIBILITY_HIDDEN

                        }
                    )
                    .setMimeType(mimeType)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true)
                    .setDestinationInExternalFilesDir(
                        applicationContext,
                        fileDirectory,
                        fileName
                    )

                // If enqueue throws, the failure is only logged, downloadID stays 0, and the
                // receiver below is still created and registered.
                try {
                    downloadID =
                        downloadManager.enqueue(req)
                } catch (e: Exception) {
                    LogUtils.debug("downloadFail1", e.toString())
                }
                // The receiver gets everything needed to finish the share, copy, open or save step
                // once the file exists, including the handler thread started above.
                onComplete = DownloadCompleteReceiver(
                    this@MainViewModel,
                    downloadID,
                    downloadManager,
                    mimeType,
                    item,
                    saveToPhone,
                    fileName,
                    uriList,
                    index,
                    items,
                    postText,
                    launcher,
                    toCopy,
                    toShare,
                    toOpen,
                    handlerThread,

                    )
                // Listens for every download-complete broadcast, not just this ID. EXPORTED lets
                // the broadcast from the system download service reach it. Each call registers a
                // new receiver.
                ContextCompat.registerReceiver(
                    applicationContext,
                    onComplete,
                    IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    ContextCompat.RECEIVER_EXPORTED
                )
            }
        }
    }


    /**
     * Replaces path separators so a title cannot add subfolders, e.g. "a/b\c" becomes "a_b_c". A
     * bare "." or ".." turns into "_" or "__", so the name never points at the current or parent
     * folder.
     */
    private fun toFileName(name: String): String {
        val base = name.replace('/', '_').replace('\\', '_')
        return if (base == "." || base == "..") base.replace('.', '_') else base
    }

    /**
     * A refresh drives the pull-to-refresh flag and a first load drives the loading flag. Both are
     * cleared at the end, whichever one was set.
     */
    fun getAlbumsData(isRefreshing: Boolean?) {
        viewModelScope.launch {

            if (isRefreshing == true) {
                _isRefreshing.emit(true)
            } else {
                _isLoading.emit(true)
            }

            // Without an initialized user or a non-empty token, no request is made and the flags
            // are simply reset.
            if (userData.isInitialized && !userData.value?.token.isNullOrEmpty()) {
                val response = repository.getAlbumsData(
                    "Bearer ${userData.value?.token}",
                )
                if (response != null) {
                    // Only failures are handled here; the body of a successful response is not
                    // read in this method.
                    if (!response.isSuccessful) {
                        handleErrors(response.code(), response.errorBody())
                    }
                }


            }
            _isLoading.emit(false)
            _isRefreshing.emit(false)
        }
    }
}
