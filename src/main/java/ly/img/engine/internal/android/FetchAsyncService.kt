/*
 * Runs HTTP fetches for a numeric handle on a shared OkHttp client and records each fetch's state
 * in a per-instance map that callers poll by handle. Every fetchAsync variant builds a request,
 * adds headers and checks the INTERNET permission in getCall. It then either enqueues the call
 * with Pending(0) stored, or stores an Error at once. The callback streams a successful body into
 * a new file and stores Success with that file, or an Error, with Pending progress updates along
 * the way. Every write goes through setFetchResult, which moves it onto engineLooper's thread, so
 * engineLooper must be assigned before the first fetch.
 */
package ly.img.engine.internal.android

import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import ly.img.engine.internal.model.FetchResult
import ly.img.engine.internal.model.FetchResult.Error
import ly.img.engine.internal.model.FetchResult.Pending
import ly.img.engine.internal.model.FetchResult.Success
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.buffer
import okio.sink

@Suppress("UNUSED")
internal class FetchAsyncService private constructor() {
    /**
     * Thread that owns writes to fetchMapping; it must be set before any fetch or setFetchResult,
     * since reading an unset lateinit property throws.
     */
    lateinit var engineLooper: Looper

    /**
     * SupervisorJob keeps one failed child, such as a file deletion, from cancelling the others;
     * release() cancels the children but leaves the scope itself usable.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Latest FetchResult per handle; it is changed only by setFetchResult, freeFetchResult and
     * release.
     */
    private val fetchMapping: MutableMap<Int, FetchResult> = mutableMapOf()

    /**
     * Calls that are enqueued and not yet finished; it is copy-on-write because OkHttp callbacks
     * remove entries from dispatcher threads while release() may be iterating.
     */
    private val callRegistry: MutableList<Call> = CopyOnWriteArrayList()

    /**
     * GET fetch, the only variant whose callback reports download progress from the response's
     * content length.
     */
    fun fetchAsync(
        handle: Int,
        url: String,
        headerKeys: Array<String>,
        headerValues: Array<String>
    ) {
        val requestBuilder = Request.Builder()
            .url(url)
            .get()
        addHeaders(requestBuilder, headerKeys, headerValues)
        val call = getCall(requestBuilder.build())
        if (call != null) {
            setFetchResult(handle, Pending(0))
            call.enqueue(getFetchCallback(handle, true))
        } else {
            LoggerService.e(
                TAG,
                "fetchAsyncError: no INTERNET permission"
            )
            val exception = IllegalStateException("Manifest.permission.INTERNET permission is missing.")
            setFetchResult(handle, Error(exception))
        }
    }

    /**
     * POST with a JSON body; progress stays at Pending(0) until the final result, because its
     * callback is told not to report download progress.
     */
    fun fetchAsync(
        handle: Int,
        url: String,
        headerKeys: Array<String>,
        headerValues: Array<String>,
        body: String
    ) {
        val requestBuilder = Request.Builder()
            .post(body.toRequestBody("application/json".toMediaTypeOrNull()))
            .url(url)
        addHeaders(requestBuilder, headerKeys, headerValues)
        val call = getCall(requestBuilder.build())
        if (call != null) {
            setFetchResult(handle, Pending(0))
            call.enqueue(getFetchCallback(handle, false))
        } else {
            LoggerService.e(
                TAG,
                "fetchAsyncError: no INTERNET permission"
            )
            val exception = IllegalStateException("Manifest.permission.INTERNET permission is missing.")
            setFetchResult(handle, Error(exception))
        }
    }

    /**
     * Multipart form POST of data as a single part called name; progress comes from the upload
     * through the wrapped body, not from the response.
     */
    fun fetchAsync(
        handle: Int,
        url: String,
        headerKeys: Array<String>,
        headerValues: Array<String>,
        mimeType: String,
        name: String,
        fileName: String?,
        data: ByteArray
    ) {
        val file = asProgressRequestBody(
            data.toRequestBody(mimeType.toMediaTypeOrNull()),
            handle,
            data
        )
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(name, fileName, file)
            .build()
        val requestBuilder = Request.Builder()
            .post(requestBody)
            .url(url)
        addHeaders(requestBuilder, headerKeys, headerValues)
        val call = getCall(requestBuilder.build())
        if (call != null) {
            setFetchResult(handle, Pending(0))
            call.enqueue(getFetchCallback(handle, false))
        } else {
            LoggerService.e(
                TAG,
                "fetchAsyncError: no INTERNET permission"
            )
            val exception = IllegalStateException("Manifest.permission.INTERNET permission is missing.")
            setFetchResult(handle, Error(exception))
        }
    }

    /**
     * Wraps requestBody so that writing it to the network also stores upload progress; content
     * type and length come from the wrapped body, but the bytes are written straight from data.
     */
    private fun asProgressRequestBody(
        requestBody: RequestBody,
        handle: Int,
        data: ByteArray
    ): RequestBody = object : RequestBody() {
        override fun contentType(): MediaType? = requestBody.contentType()

        override fun contentLength(): Long = requestBody.contentLength()

        override fun writeTo(sink: BufferedSink) {
            // Writes the data in chunks and reports the upload progress after each chunk
            var written = 0
            while (written < data.size) {
                // Chunks are at most 8192 bytes, so with 20000 bytes the stored progress goes 40,
                // 81, 100, rounded down by integer division; written is widened to Long before the
                // multiplication by 100 so large arrays don't overflow Int.
                val count = minOf(8192, data.size - written)
                sink.write(data, written, count)
                written += count
                setFetchResult(handle, Pending((written.toLong() * 100 / data.size).toInt()))
            }
        }
    }

    /**
     * Pairs each key with the value at the same index, so headerValues needs at least as many
     * entries as headerKeys; addHeader keeps repeated keys rather than replacing them.
     */
    private fun addHeaders(
        requestBuilder: Request.Builder,
        headerKeys: Array<String>,
        headerValues: Array<String>
    ) {
        headerKeys.forEachIndexed { index, key ->
            requestBuilder.addHeader(key, headerValues[index])
        }
        // The default agent is added only when no key equals the exact string User-Agent.
        if (!headerKeys.contains(HEADER_USER_AGENT_KEY)) {
            requestBuilder.addHeader(HEADER_USER_AGENT_KEY, HEADER_USER_AGENT_VALUE)
        }
    }

    /**
     * Builds one callback per fetch; each path first drops the call from callRegistry so release()
     * no longer cancels it, then stores a final Success or Error for handle.
     */
    private fun getFetchCallback(
        handle: Int,
        updateProgressFromResponse: Boolean
    ) = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            callRegistry.remove(call)
            LoggerService.e(
                TAG,
                "onFetchAsyncFailure",
                e
            )
            setFetchResult(handle, Error(e))
        }

        override fun onResponse(call: Call, response: Response) {
            callRegistry.remove(call)
            // A response outside the 2xx range is stored as an Error carrying the response text,
            // and its body is closed because it is never read.
            if (!response.isSuccessful) {
                val exception = IllegalStateException("Fetch response is not successful: $response")
                LoggerService.e(
                    TAG,
                    "onFetchAsyncResponse: response = $response, headers = ${response.headers}",
                    exception
                )
                setFetchResult(handle, Error(exception))
                response.close()
                return
            }

            val body: ResponseBody? = response.body
            if (body == null) {
                val exception = IllegalStateException("Fetch response body is null: $response")
                LoggerService.e(
                    TAG,
                    "onFetchAsyncResponse: response = $response, headers = ${response.headers}",
                    exception
                )
                setFetchResult(handle, Error(exception))
                return
            }

            // contentLength() is -1 when the length is unknown, which turns off the progress
            // updates below.
            val total = body.contentLength()
            val source = body.source()
            // Each response gets a new file with a random UUID name in the resources directory, so
            // concurrent fetches don't share a file.
            val resultFile = File(PlatformService.getResourcesDirectory(), UUID.randomUUID().toString())
            val fileSink = FileOutputStream(resultFile).sink()
            val bufferedSink = fileSink.buffer()

            var resultSize = 0L
            try {
                while (true) {
                    // Reads up to 8192 bytes into the sink's buffer, and emit() pushes those bytes
                    // on to the file; a read of -1 marks the end of the body.
                    val read = source.read(bufferedSink.buffer, 8192)
                    if (read == -1L) break

                    bufferedSink.emit()
                    if (updateProgressFromResponse && total > 0) {
                        resultSize += read
                        // With total 10000, the first 8192 bytes store 81 and the remaining 1808
                        // store 100.
                        val progress = (resultSize * 100 / total).toInt()
                        setFetchResult(handle, Pending(progress))
                    }
                }
                setFetchResult(handle, Success(resultFile))
            } catch (e: Exception) {
                LoggerService.e(
                    TAG,
                    "onFetchAsyncResponse: response = $response, headers = ${response.headers}",
                    e
                )
                // The partly written file is removed so that an Error leaves no file behind.
                resultFile.delete()
                setFetchResult(handle, Error(e))
            } finally {
                // Runs on both the success path and the error path, so the network source and the
                // file handle are closed either way.
                source.close()
                fileSink.flush()
                fileSink.close()
            }
        }
    }

    fun getFetchState(fetchHandle: Int): Int {
        // 2 is reported for handles without a stored result
        return fetchMapping[fetchHandle]?.key ?: 2
    }

    fun getFetchFullState(fetchHandle: Int): FetchResult? {
        return fetchMapping[fetchHandle]
    }

    /**
     * Only a Pending result carries progress; Success, Error and unknown handles all read as 0.
     */
    fun getFetchProgress(fetchHandle: Int): Int {
        return when (val result = fetchMapping[fetchHandle]) {
            is Pending -> result.progress
            else -> 0
        }
    }

    /**
     * Call this only once the stored result is Success; any other stored value, or a missing
     * handle, makes the cast throw.
     */
    fun getFetchResult(fetchHandle: Int): String {
        val resultFile = fetchMapping[fetchHandle] as Success
        return resultFile.file.absolutePath
    }

    /**
     * Removes the handle whatever its state; for a Success it deletes the file on the IO
     * dispatcher, so the caller's thread doesn't wait on the file system.
     */
    fun freeFetchResult(fetchHandle: Int) {
        val result = fetchMapping.remove(fetchHandle) as? Success
        val resultFile = result?.file
        if (resultFile != null) {
            coroutineScope.launch(Dispatchers.IO) {
                resultFile.delete()
            }
        }
    }

    /**
     * When called on engineLooper's thread the map is updated directly; otherwise the write is
     * posted to that thread's queue, so writes from OkHttp threads land later, in the order they
     * were posted.
     */
    internal fun setFetchResult(handle: Int, result: FetchResult) {
        if (engineLooper.thread == Thread.currentThread()) {
            fetchMapping[handle] = result
        } else {
            Handler(engineLooper).post {
                fetchMapping[handle] = result
            }
        }
    }

    /**
     * Returns null when the INTERNET permission isn't granted, and each fetchAsync variant turns
     * that into a stored Error.
     */
    private fun getCall(
        request: Request
    ): Call? = if (ContextCompat.checkSelfPermission(
            ApplicationContextHolder.applicationContext,
            Manifest.permission.INTERNET
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        okHttpClient.newCall(request).apply {
            // Each call is kept until it completes, so release() can cancel the ones in flight.
            callRegistry.add(this)
        }
    } else {
        null
    }

    /**
     * Cancels pending file deletions and in-flight calls, then forgets every stored result.
     */
    fun release() {
        coroutineScope.coroutineContext.cancelChildren()
        callRegistry.forEach { it.cancel() }
        callRegistry.clear()
        fetchMapping.clear()
    }

    companion object {
        private const val TAG = "FetchAsyncService"
        private const val HEADER_USER_AGENT_KEY = "User-Agent"
        private const val HEADER_USER_AGENT_VALUE = "IMG.LY SDK"
        /**
         * 1024 MB, which is 1073741824 bytes once multiplied out below.
         */
        private const val HTTP_CACHE_MAX_SIZE_MB = 1024L
        /**
         * One service per ubqId; the ConcurrentHashMap provides the atomic putIfAbsent that
         * getInstance relies on.
         */
        private val instanceMapping = ConcurrentHashMap<Int, FetchAsyncService>()
        private var backingOkHttpClient: OkHttpClient? = null
        /**
         * Built on first access, then reused by every instance, with a disk cache in httpCache
         * under the working directory.
         */
        internal val okHttpClient: OkHttpClient
            get() {
                return backingOkHttpClient ?: OkHttpClient.Builder()
                    .cache(
                        Cache(
                            File(PlatformService.currentWorkingDirectory, "httpCache"),
                            HTTP_CACHE_MAX_SIZE_MB * 1024 * 1024
                        ),
                    )
                    .build().also {
                        backingOkHttpClient = it
                    }
            }

        @JvmStatic
        fun getInstance(ubqId: Int): FetchAsyncService {
            // If two threads both miss, putIfAbsent keeps whichever instance was stored first, and
            // the other thread returns that one instead of its own.
            return instanceMapping[ubqId] ?: FetchAsyncService().let { newInstance ->
                instanceMapping.putIfAbsent(ubqId, newInstance) ?: newInstance
            }
        }

        @JvmStatic
        fun removeInstance(ubqId: Int) {
            // Unknown ids are ignored; a known service is removed first and then released.
            instanceMapping.remove(ubqId)?.release()
        }
    }
}
