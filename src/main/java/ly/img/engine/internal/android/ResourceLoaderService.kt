package ly.img.engine.internal.android

import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext
import ly.img.engine.internal.model.FetchResult

/**
 * One instance per engine id, obtained through getInstance and dropped through removeInstance.
 */
class ResourceLoaderService private constructor() {

    /**
     * The dispatcher to use for the engine.
     */
    lateinit var engineDispatcher: MainCoroutineDispatcher

    /**
     * The main coroutine scope. All coroutines are executed in this scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Stores loaded resources based on their resource index in the SDK.
     */
    private val loadMapping: MutableMap<Int, FetchResult> = mutableMapOf()

    /**
     * Starts loading the resource from the given [path].
     *
     * @param handle The index of the resource in native code of the SDK
     */
    fun loadResource(handle: Int, path: String?) {
        // A null path is recorded as an error at once, with no coroutine started.
        if (path == null) {
            val error = IllegalArgumentException("Resource path cannot be null.")
            loadMapping[handle] = FetchResult.Error(error)
            return
        }

        // Set before launching so a state query made right away sees Pending instead of the
        // fallback for unknown handles.
        loadMapping[handle] = FetchResult.Pending(0)
        // engineDispatcher must be assigned before the first load finishes, or writing the result
        // fails.
        coroutineScope.launch(Dispatchers.IO) {
            // Load resource in IO dispatcher
            val result = executeLoad(path)

            withContext(engineDispatcher) {
                // Data changes for the loadMapping need to be executed on the same dispatcher
                loadMapping[handle] = result
            }
        }
    }

    private fun executeLoad(path: String): FetchResult {
        return try {
            val inputStream = ApplicationContextHolder.applicationContext.let { context ->
                when {
                    path.startsWith("bundle://") -> {
                        context.assets.open(path.substring("bundle://".length))
                    }
                    path.startsWith("file:///android_asset/") -> {
                        context.assets.open(path.substring("file:///android_asset/".length))
                    }
                    else -> {
                        // Any other URI goes through the ContentResolver, which may return null
                        // and so yield an error.
                        context.contentResolver.openInputStream(Uri.parse(path))
                    }
                }
            }

            // A random file name keeps concurrent loads apart. Writing fails if tempRes does not
            // exist.
            inputStream?.use { stream ->
                File(PlatformService.getResourcesDirectory(), UUID.randomUUID().toString())
                    .also { file ->
                        runCatching {
                            FileOutputStream(file).use { fileOutputStream ->
                                stream.copyTo(fileOutputStream)
                            }
                        }.onFailure { file.delete() }.getOrThrow()
                    }.let { freshFile ->
                        FetchResult.Success(freshFile)
                    }
            } ?: FetchResult.Error(
                IllegalStateException("Could not open input stream to path $path.")
            )
        } catch (e: Exception) {
            // Errors become a result instead of being thrown, so the coroutine always stores a
            // final state.
            LoggerService.e(TAG, "loadResourceError", e)
            FetchResult.Error(e)
        }
    }

    /**
     * Returns the state of the load with the given handle.
     * @param handle The handle of the load.
     * @return the state.
     */
    fun getLoadState(handle: Int): Int {
        return loadMapping[handle]?.key ?: 2
    }

    fun getLoadFullState(handle: Int): FetchResult? {
        return loadMapping[handle]
    }

    /**
     * Returns the path of the finished load with the given handle.
     * @param handle The resource handle.
     * @return the file path to the resource.
     */
    fun getLoadResult(handle: Int): String {
        // Only valid once the load succeeded. Any other state throws.
        return (loadMapping[handle] as FetchResult.Success).file.absolutePath
    }

    /**
     * Frees the resources associated with a finished load.
     * @param handle The resource handle.
     */
    fun freeLoadResult(handle: Int) {
        (loadMapping.remove(handle) as? FetchResult.Success)?.also {
            // The entry is removed right away. Only successful loads have a file to delete, and
            // this runs off the calling thread.
            coroutineScope.launch(Dispatchers.IO) {
                it.file.delete()
            }
        }
    }

    /**
     * Cleans up the resources used by this referenced instance.
     */
    fun release() {
        // cancelChildren keeps the scope usable. Files already written stay in tempRes until
        // prepareInternalDir recreates it.
        coroutineScope.coroutineContext.cancelChildren()
        loadMapping.clear()
    }

    companion object {
        private const val TAG = "ResourceLoaderService"
        private val instanceMapping = ConcurrentHashMap<Int, ResourceLoaderService>()

        @JvmStatic
        fun getInstance(ubqId: Int): ResourceLoaderService {
            return instanceMapping.getOrPut(ubqId) { ResourceLoaderService() }
        }

        @JvmStatic
        fun removeInstance(ubqId: Int) {
            // A later getInstance with the same id creates a fresh instance.
            instanceMapping.remove(ubqId)?.release()
        }
    }
}
