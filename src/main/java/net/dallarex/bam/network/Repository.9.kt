package net.dallarex.bam.network

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.dallarex.bam.data.constants.models.apiModels.getContent.ContentData
import net.dallarex.bam.data.constants.models.apiModels.preFlight.PreFlight
import net.dallarex.bam.data.constants.models.apiModels.stickers.StickerTaxonomy
import net.dallarex.bam.data.constants.models.apiModels.taxonomy.Taxonomy
import net.dallarex.bam.data.constants.models.localModels.CreateContentData
import net.dallarex.bam.database.MBCDatabase
import net.dallarex.bam.utility.LogUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

@Singleton
class Repository (private val apiService: ApiService, private val database: MBCDatabase) {
    /**
     * Returns null only when the request itself throws; unsuccessful HTTP responses are still
     * returned as they are.
     */
    suspend fun getTaxonomy(authHeader: String): Response<Taxonomy>? {
        return try {
            val result = apiService.getTaxonomy(authHeader)
            if (result != null){
                // A failed cache write is only logged, so the caller still gets the network
                // response.
                try{
                    // The cached taxonomy is replaced only when the response has a body; error
                    // responses leave it as it was.
                    result.body()?.let {
                        database.mbcDao.replaceTaxonomyData(it.data)
                    }
                }catch (e:Exception){
                    LogUtils.debug("e", e.toString())
                }
            }
            result
        } catch(e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    suspend fun getStickerTaxonomy(authHeader: String): Response<StickerTaxonomy>? {
        return try {
            val result = apiService.getStickerSets(authHeader)
            if (result != null){
                try{
                    result.body()?.let {
                        database.mbcDao.replaceStickerSet(it.data.sticker_sets)
                    }
                }catch (e:Exception){
                    LogUtils.debug("e", e.toString())
                }
            }
            result
        } catch(e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * Exceptions are not caught here and reach the caller.
     */
    suspend fun getRedirect(url:String, authorization:String): Response<ResponseBody>{
        return apiService.getRedirect(url, authorization)
    }

    suspend fun preFlight(authHeader: String, filename: String, type: String, size: Int): Response<PreFlight>? {
        return try {
            apiService.preFlight(authHeader, filename, type, size)
        } catch(e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }

    /**
     * Every pre-flight field is sent as a text/plain part alongside the file part.
     */
    suspend fun postToS3(createContentData: CreateContentData): Response<Unit>?{
        val key = createBodyRequestFromString(createContentData.preFlight.values.key)
        val x_Amz_Date = createBodyRequestFromString(createContentData.preFlight.values.x_Amz_Date)
        val x_Amz_Signature = createBodyRequestFromString(createContentData.preFlight.values.x_Amz_Signature)
        val policy = createBodyRequestFromString(createContentData.preFlight.values.policy)
        val x_Amz_Security_Token = createBodyRequestFromString(createContentData.preFlight.values.x_Amz_Security_Token)
        val x_Amz_Credential = createBodyRequestFromString(createContentData.preFlight.values.x_Amz_Credential)
        val x_Amz_Algorithm = createBodyRequestFromString(createContentData.preFlight.values.x_Amz_Algorithm)
        val content_type = createBodyRequestFromString(createContentData.detailType)
        return try {
            apiService.PostToS3(createContentData.preFlight.url, key, content_type, x_Amz_Credential, x_Amz_Algorithm, x_Amz_Date, x_Amz_Security_Token, policy, x_Amz_Signature, createContentData.multipartBodyPart)
        } catch(e: Exception) {
            LogUtils.debug("e", e.toString())
            null
        }
    }
    suspend fun createContent(authHeader: String, createContentData: CreateContentData?, title: String?, original_filename: String?, text: String?, url: String?, albums: List<String>?): Response<Unit>? {
        LogUtils.debug("creataedContentAlbum", createContentData.toString())
        // The key is chosen with precedence url, then text, then the pre-flight upload key;
        // detailType below follows the same order.
        val formattedKey = (url ?:  text?: createContentData?.preFlight?.values?.key)?.let {
            createBodyRequestFromString(
                it
            )
        }
        val detailType = if (url != null){
            createBodyRequestFromString("url")
        }else if (text != null){
            createBodyRequestFromString("text")
        }else if (createContentData != null){
            createBodyRequestFromString(createContentData.type  ?: "file")
        }else{
            createBodyRequestFromString("file")
        }
        val duration = createContentData?.duration?.let { createBodyRequestFromString(it) }
        // Only the first album is sent; a null or empty list sends "uncategorized".
        val formattedWithAlbums = if (!albums.isNullOrEmpty()){
            albums[0]
        }else{
            "uncategorized"
        }
        val formattedTitle = title?.let { createBodyRequestFromString(it) }
        val formatteOriginalFilename = original_filename?.let { createBodyRequestFromString(it) }
        LogUtils.debug("formattedWithAlbums", url.toString())
        // With no url, text or pre-flight key, no request is made and null is returned.
        return if (formattedKey != null){
            try {
                apiService.CreateContent(
                    authHeader,
                    formattedWithAlbums ,
                    formattedKey, detailType, formattedTitle, formatteOriginalFilename, duration, createContentData?.poster)
            } catch(e: Exception) {
                LogUtils.debug("e", e.toString())
                null
            }
        }else{
            null
        }
    }

    private fun createBodyRequestFromString(string: String): RequestBody {
        return string.toRequestBody("text/plain".toMediaTypeOrNull())
    }
    
    /**
     * The work runs in a new IO scope, so this returns at once and cancelling the caller's
     * coroutine does not stop it.
     */
    suspend fun getDownloadRedirect(items: List<ContentData>, activity: Activity? = null, context: Context, shareItem:(String, Uri, Context)->Unit,isLoading: MutableState<Boolean>) {
        val coroutineScope = CoroutineScope(Dispatchers.IO)
        coroutineScope.launch {
            downloadRedirectBlock(items, this@Repository, context,shareItem, isLoading)
        }
    }

    /**
     * Returns Uri.EMPTY if any step fails, including a null stream from the content resolver.
     */
    fun getTempVideoUri(uri: Uri, context: Context, facebookReel: Boolean?=null):Uri{
        LogUtils.debug("tempFileToScopedStError", "yall")
        var stream: InputStream? = null
        var outUri : Uri = Uri.EMPTY
        try {
            val tempDir = File(context.cacheDir,"images")
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }
            // A nanoTime name keeps successive copies from overwriting each other.
            val imageTemp = File(tempDir, "${System.nanoTime()}.mp4")
            if (imageTemp.exists()) {
                try {
                    imageTemp.delete()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            stream = context.contentResolver.openInputStream(uri)
            val out = FileOutputStream(imageTemp)
            val buf = ByteArray(1024)
            var len: Int
            // The loop ends when read returns -1 at end of stream; stream!! throws if the resolver
            // returned null, and that is caught below.
            while (stream!!.read(buf).also { len = it } > 0) {
                out.write(buf, 0, len)
            }
            out.close()
            stream.close()

            LogUtils.debug("sizeWhileSaving", imageTemp.length().toString())
            // The authority must match the one declared for the FileProvider, or getUriForFile
            // throws.
            outUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", imageTemp)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return outUri
    }

    /**
     * Copies the content into the cache under the given name, replacing any file of that name;
     * returns Uri.EMPTY on failure.
     */
    fun getTempFileUri(uri: Uri, context: Context, fileName: String, mimetype: String): Uri {
        var stream: InputStream? = null
        var outUri: Uri = Uri.EMPTY
        try {
            val tempDir = File(context.cacheDir, "images")
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }
            val imageTemp = File(tempDir, fileName)
            // Comparing canonical paths rejects names such as "../x" that would resolve outside
            // the images folder; the trailing separator also rejects a sibling folder whose name
            // starts with "images".
            if (!imageTemp.canonicalPath.startsWith(tempDir.canonicalPath + File.separator)) {
                throw IllegalArgumentException("File name resolves outside of the images folder")
            }
            if (imageTemp.exists()) {
                try {
                    imageTemp.delete()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            stream = context.contentResolver.openInputStream(uri)
            val out = FileOutputStream(imageTemp)
            val buf = ByteArray(1024)
            var len: Int
            while (stream!!.read(buf).also { len = it } > 0) {
                out.write(buf, 0, len)
            }
            out.close()
            stream.close()

            LogUtils.debug("sizeWhileSaving", imageTemp.length().toString())
            outUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", imageTemp)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return outUri
    }

    fun downloadFile(
        items: List<ContentData>,
        index: Int,
        saveToPhone: Boolean? = null,
        downloadUrl: String? = null,
        context: Context,
        shareItem: (String, Uri, Context) -> Unit,
        isLoading: MutableState<Boolean>): String {
            var filePath = ""
            val coroutineScope = CoroutineScope(Dispatchers.IO)
            coroutineScope.launch {
            // When downloadUrl is given, items and index are not read.
            val item = if (downloadUrl == null) items[index] else null
            val url = downloadUrl ?: withContext(Dispatchers.IO){
                // An item without a redirect result falls back to an empty URL.
                item?.let {getDownloadRedirect(it.slug, this@Repository)} ?: ""
            }
            val task = if (downloadUrl == null) item?.let {generateSaveFileTask(it, context, Uri.EMPTY)} else {
                generateSaveFileTaskWithRedirect("", url)
            }

            filePath = generateAsyncDownload(task, context, this@Repository,shareItem, isLoading)
            LogUtils.debug("filePath", filePath)
        }
        // The download runs asynchronously, so the path is usually still empty here
        return filePath
    }



    /**
     * Re-encodes the image as JPEG at quality 100 into a new cache file.
     */
    fun getTempImageUri(uri: Uri, context: Context): Uri {
        var bitmap: Bitmap? = null
        var outUri: Uri = Uri.EMPTY
        try {
            val source: ImageDecoder.Source? =
                ImageDecoder.createSource(context.contentResolver, uri)
            bitmap = source?.let { ImageDecoder.decodeBitmap(it) }
        } catch (e: Exception) {
            // A failed decode leaves bitmap null; an empty file is still written below
        }
        val tempDir = File(context.cacheDir, "images")
        try {
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }
            val imageTemp = File(tempDir, "${System.nanoTime()}.jpeg")
            if (imageTemp.exists()) {
                try {
                    imageTemp.delete()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            val out = FileOutputStream(imageTemp)
            // With a null bitmap nothing is compressed, so the file stays empty but its Uri is
            // still returned.
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            outUri = FileProvider.getUriForFile(context, "net.dallarex.bam.fileprovider", imageTemp)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return outUri
    }

}
