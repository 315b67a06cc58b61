package net.dallarex.bam.viewModels

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.dallarex.bam.data.constants.models.localModels.CreateContentData
import net.dallarex.bam.data.constants.models.localModels.MediaItem
import net.dallarex.bam.network.Repository
import net.dallarex.bam.utility.LogUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class MainViewModel(private val repository: Repository) : ViewModel() {

    private val _currentItemNumber = MutableStateFlow(0)
    private val _importMediaUriList = MutableStateFlow<List<Uri>>(emptyList())
    private val _uploadJobs = MutableStateFlow<MutableList<CoroutineScope>>(mutableListOf())

    fun createEditedMediaItem(archivedScene: ByteBuffer?, newUri: Uri, sceneString: String?, isPDF: Boolean?) {
        viewModelScope.launch (Dispatchers.IO) {
            val type = getApplicationContext().contentResolver.getType(
                newUri
            )
            if (archivedScene != null) {
                // The directory must exist before FileOutputStream opens a file in it. The
                // nanoTime name keeps files apart between calls.
                val directory = File(getApplicationContext().cacheDir, "images")
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                val allFile = File(
                    directory,
                    System.nanoTime().toString()
                )
                allFile.exists()

                // The array is sized to the bytes left between the buffer's position and limit,
                // and get() advances that position. If both reads below fail, the array keeps its
                // zeros and is still written to the file.
                val array = ByteArray(archivedScene.remaining())
                var test = array.size
                LogUtils.debug("arrayBefore", test.toString())
                try {
                    archivedScene.get(array)
                } catch (e: Exception) {
                    try {
                        archivedScene.get(array)

                    } catch (e: Exception) {
                        LogUtils.debug("bufferUnderflow2", e.toString())
                    }
                    LogUtils.debug("bufferUnderflow", e.toString())
                }
                test = array.size
                LogUtils.debug("arraySize", test.toString())
                val fos = FileOutputStream(allFile)
                fos.write(array)
                fos.close()
                test = array.size
                LogUtils.debug("arraySizeAfter", test.toString())
                // getUriForFile throws unless this directory is covered by the paths configured
                // for this provider authority.
                val createdUri =
                    FileProvider.getUriForFile(
                        getApplicationContext(),
                        "net.dallarex.bam.fileprovider",
                        allFile
                    )
                LogUtils.debug("isPDF", isPDF.toString())
                // A null isPDF is handled like false, and the item is typed "template".
                if (isPDF == true) {
                    setCreatedContentPDFUri(
                        MediaItem(
                            key = newUri,
                            type = "file",
                            comment = null,
                            localUri = createdUri
                        )
                    )
                } else {
                    setCreatedContentUri(
                        MediaItem(
                            key = newUri,
                            type = "template",
                            comment = null,
                            localUri = createdUri
                        )
                    )
                }
            } else {
                LogUtils.debug("settingItBoy", sceneString.toString())
                LogUtils.debug("settingItBoy", type.toString())
                // With no archived scene, the original uri is kept as the local uri and the
                // resolver's MIME type, possibly null, becomes the item type.
                setCreatedContentUri(
                    MediaItem(
                        key = newUri,
                        type = type,
                        comment = null,
                        localUri = newUri,
                        sceneString = sceneString
                    )
                )
            }
        }
    }

    /**
     * This only launches work in viewModelScope and returns at once. The caller is not suspended
     * until the upload finishes.
     */
    suspend fun createFileInfoItem(uri : Uri, type: String, albums : List<String>, duration: String?){
        viewModelScope.launch (Dispatchers.IO) {
            val contentResolver = getApplicationContext().contentResolver
            // MIME type reported by the content resolver, sent as the detail type
            val detailType =
                contentResolver.getType(uri)
            if (type.contains("image")) {
                val src = ImageDecoder.createSource(contentResolver, uri)
                val bitmap: Bitmap = ImageDecoder.decodeBitmap(src)
                val baos = ByteArrayOutputStream()
                // Images are re-encoded as JPEG at quality 80, so the size and bytes sent are
                // those of the JPEG rather than the source file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos)
                var b = baos.toByteArray()
                val imageSize = b.size
                val fileNamePic = getFileNameFromUri(getApplicationContext(), uri)
                LogUtils.debug("namepicSize", fileNamePic.toString())
                val picFile = MultipartBody.Part.createFormData(
                    "file",
                    fileNamePic,
                    b.toRequestBody(
                        "image/jpeg".toMediaType(),
                        0, imageSize
                    )
                )
                // preFlight needs a non-null file name and MIME type. A null from the resolver
                // throws here, and this branch has no catch.
                preFlight(
                    filename = fileNamePic!!,
                    type = type,
                    detailType = detailType!!,
                    size = imageSize,
                    albums = albums,
                    file = picFile,
                    duration = duration
                )
            } else if (type.contains("video")) {
                // This coroutine's scope is added to _uploadJobs. postToS3 adds its own scope
                // there as well.
                _uploadJobs.value.add(this)

                LogUtils.debug("creatingVid", "yeah")
                val poster = createVideoThumb(getApplicationContext(), uri)
                // The nanoTime suffix gives each poster a distinct name within this process.
                val posterFileName = "poster" + System.nanoTime().toString()
                val directory = File(getApplicationContext().cacheDir, "images")
                if (!directory.exists()) {
                    directory.mkdirs()
                }

                File(
                    directory,
                    System.nanoTime().toString()
                ).exists()
                val outputStream = ByteArrayOutputStream()
                // If no thumbnail was produced, nothing is written and the poster part carries
                // zero bytes.
                poster?.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
                var posterBytes = outputStream.toByteArray()
                val posterSize = posterBytes.size

                val posterFile = MultipartBody.Part.createFormData(
                    "poster",
                    posterFileName,
                    posterBytes.toRequestBody(
                        "image/jpeg".toMediaType(),
                        0, posterSize
                    )
                )
                val allFile = File(
                    directory,
                    System.nanoTime().toString()
                )
                if (allFile.exists()) {
                    try {
                        allFile.delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val inStream = contentResolver.openInputStream(uri)!!
                val allFileOutputStream = FileOutputStream(allFile)
                val buf = ByteArray(1024)
                var len: Int
                // The copy runs in 1 KB chunks and stops when read() returns -1 at the end of the
                // stream.
                while (inStream.read(buf).also { len = it } > 0) {
                    allFileOutputStream.write(buf, 0, len)
                }
                allFileOutputStream.close()
                inStream.close()

                // ".mp4" is appended and the detail type below is fixed to video/mp4, whatever the
                // source container is.
                val fileNamePic =
                    getFileNameFromUri(getApplicationContext(), uri) + ".mp4"
                // The whole copied video is read back into memory to build the request body.
                val byteArray = allFile.readBytes()
                val imageSize = byteArray.size
                LogUtils.debug("type", type.toString())
                LogUtils.debug("nameSize", "$uri $fileNamePic")
                val picFile = MultipartBody.Part.createFormData(
                    "file",
                    fileNamePic,
                    byteArray.toRequestBody(
                        "video/mp4".toMediaType(),
                        0, imageSize
                    )
                )
                LogUtils.debug("preFlightType", type.toString())
                preFlight(
                    filename = fileNamePic,
                    type = type,
                    detailType = "video/mp4",
                    size = imageSize,
                    albums = albums,
                    file = picFile,
                    duration = duration,
                    posterForm = posterFile
                )
            } else {
                val directory = File(getApplicationContext().cacheDir, "images")

                if (!directory.exists()) {
                    directory.mkdirs()
                }
                val allFile = File(
                    directory,
                    System.nanoTime().toString()
                )
                if (allFile.exists()) {
                    try {
                        allFile.delete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Only this branch catches failures. Copy, naming and upload errors are logged and
                // the item is skipped.
                try {
                    val inStream = contentResolver.openInputStream(uri)!!
                    val allFileOutputStream = FileOutputStream(allFile)
                    val buf = ByteArray(1024)
                    var len: Int
                    len = inStream.read(buf)
                    while (len > 0) {

                        allFileOutputStream.write(buf, 0, len)
                        len = inStream.read(buf)
                    }
                    allFileOutputStream.close()
                    inStream.close()
                    val fileNamePic = getFileNameFromUri(getApplicationContext(), uri)
                    val byteArray = allFile.readBytes()
                    val imageSize = byteArray.size
                    LogUtils.debug("type", type.toString())
                    val picFile = MultipartBody.Part.createFormData(
                        "file",
                        fileNamePic,
                        byteArray.toRequestBody(
                            detailType!!.toMediaType(),
                            0, byteArray.size
                        )
                    )
                    LogUtils.debug("preFlightType", type.toString())
                    LogUtils.debug("detailType", detailType.toString())
                    LogUtils.debug("fileName", fileNamePic.toString())
                    preFlight(
                        filename = fileNamePic!!,
                        type = type,
                        detailType = detailType,
                        size = imageSize,
                        albums = albums,
                        file = picFile,
                        duration = null
                    )
                } catch (e: Exception) {
                    LogUtils.debug("fileCreationError", e.toString())
                }
            }
        }
        }

    fun postToS3(createContentData: CreateContentData, fileName:String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            if (!getUserData().isInitialized) {
                return@launch
            }
            val token =
                getUserData().value?.token
                    ?: return@launch
            // A missing user record or a null or empty token ends the upload silently, with no
            // error and no change to the counter.
            if (token.isEmpty()) {
                return@launch
            }
            _uploadJobs.value.add(this)
            val response = repository.postToS3(createContentData)
            // createContent runs before the counter moves on, so the next item is counted only
            // after content creation has started.
            if (response != null && response.isSuccessful) {
                createContent(createContentData = createContentData, originalName = fileName)
                _currentItemNumber.emit(getCurrentItemNumber().value + 1)
            }
            if (response != null && !response.isSuccessful) {
                // On a failed upload, a single imported item resets the counter to 0. Otherwise it
                // moves ahead by two, for example from 3 to 5. A null response matches neither
                // branch and leaves the counter unchanged.
                if (_importMediaUriList.value.size == 1) {
                    _currentItemNumber.value = 0
                } else {
                    _currentItemNumber.emit(getCurrentItemNumber().value + 2)
                }
                handleErrors(response.code(), response.errorBody())
            }
        }

    }
}
