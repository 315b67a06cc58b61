package ly.img.engine

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch
import ly.img.engine.internal.api.asset.AssetNativeApi

abstract class AssetSource(
    /** Identifier of the asset source. */
    val sourceId: String,
) {
    companion object {
        private val jobMapping = ConcurrentHashMap<Int, Job>()

        internal fun cancelAllJobs(ubqId: Int) {
            // Removing the entry lets the next getOrPut for this ubqId create a fresh job.
            val job = jobMapping.remove(ubqId) ?: return
            job.cancel(EngineStoppedCancellationException)
        }
    }

    private lateinit var coroutineScope: CoroutineScope

    private fun runJob(ubqId: Int, block: suspend () -> Unit, onError: (Throwable) -> Unit, onComplete: (Throwable?) -> Unit) {
        // Each instance creates its scope from the SupervisorJob shared by all sources under
        // this ubqId, and creates it again once that job is no longer active. cancelAllJobs then
        // stops them together, and one failing job does not cancel its siblings.
        if (!::coroutineScope.isInitialized || coroutineScope.coroutineContext[Job]?.isActive != true) {
            jobMapping.getOrPut(ubqId) {
                SupervisorJob()
            }.also {
                coroutineScope = CoroutineScope(it)
            }
        }

        // Run on the calling engine thread's looper, immediately when already on it
        val dispatcher = Handler(
            Looper.myLooper()
                ?: throw IllegalArgumentException("AssetSource api triggered from a non-engine thread. This is an internal error. Please report."),
        ).asCoroutineDispatcher().immediate
        val job = coroutineScope.launch(dispatcher) {
            try {
                block()
            } catch (e: Throwable) {
                // Jobs cancelled by cancelAllJobs report no error. Any other throwable, including
                // other cancellations, goes to onError.
                if (e !is EngineStoppedCancellationException) {
                    onError(e)
                }
            }
        }

        // This runs with null after normal completion and also after an error was caught and
        // reported. The release callback therefore runs once per job, except when the engine
        // stops.
        job.invokeOnCompletion {
            if (it !is EngineStoppedCancellationException) {
                onComplete(it)
            }
        }
    }

    open val credits: AssetCredits? = null

    /** The license of the asset source */
    open val license: AssetLicense? = null

    /** Mime types supported by this asset source. */
    open val supportedMimeTypes: List<String> = emptyList()

    /** Search asset definitions by query and return the results */
    private fun internalFindAssets(ubqId: Int, handle: Int, query: FindAssetsQuery) {
        runJob(ubqId, {
            val result = findAssets(query)
            AssetNativeApi.onFindAssetsResultSuccess(ubqId, handle, result)
        }, {
            AssetNativeApi.onFindAssetsResultError(ubqId, handle, it.message ?: "")
        }, {
            AssetNativeApi.releaseFindAssetsCallback(ubqId, handle)
        })
    }

    abstract suspend fun findAssets(query: FindAssetsQuery): FindAssetsResult

    /** Possibility to group assets */
    private fun internalGetGroups(ubqId: Int, handle: Int) {
        runJob(ubqId, {
            val result = getGroups()
            AssetNativeApi.onGetGroupsSuccess(ubqId, handle, result)
        }, {
            AssetNativeApi.onGetGroupsError(ubqId, handle, it.message ?: "")
        }, {
            AssetNativeApi.releaseGetGroupsCallback(ubqId, handle)
        })
    }

    abstract suspend fun getGroups(): List<String>?

    /** Applies the given asset and reports the result to the engine. */
    private fun internalApplyAsset(ubqId: Int, handle: Int, asset: Asset) {
        runJob(ubqId, {
            val result = applyAsset(asset)
            AssetNativeApi.onApplyAssetSuccess(ubqId, handle, result)
        }, {
            AssetNativeApi.onApplyAssetError(ubqId, handle, it.message ?: "")
        }, {
            AssetNativeApi.releaseApplyAssetCallback(ubqId, handle)
        })
    }

    open suspend fun applyAsset(asset: Asset): Int? = null

    /** Called when an asset is triggered to be applied onto an existing block. */
    private fun internalApplyAssetToBlock(ubqId: Int, handle: Int, block: Int, asset: Asset) {
        runJob(ubqId, {
            applyAsset(asset, block)
            AssetNativeApi.onApplyAssetToBlockSuccess(ubqId, handle)
        }, {
            AssetNativeApi.onApplyAssetToBlockError(ubqId, handle, it.message ?: "")
        }, {
            AssetNativeApi.releaseApplyAssetToBlockCallback(ubqId, handle)
        })
    }

    open suspend fun applyAsset(asset: Asset, block: Int) {}

    /** Adds the given asset to the source. */
    private fun internalAddAsset(asset: AssetDefinition): Any = try {
        // Returns Unit on success or the failure message, which is empty when the exception has
        // none.
        addAsset(asset)
    } catch (e: Exception) {
        e.message ?: ""
    }

    open fun addAsset(asset: AssetDefinition) {}

    /** Remove the given asset from the asset source. */
    private fun internalRemoveAsset(assetId: String): Any = try {
        removeAsset(assetId)
    } catch (e: Exception) {
        e.message ?: ""
    }

    open fun removeAsset(assetId: String) {}

    private fun internalIsApplyAssetImplemented(): Boolean {
        // A suspend function takes a trailing Continuation parameter on the JVM, so this finds the
        // one-argument applyAsset; its declaring class stays AssetSource unless a subclass
        // overrides it.
        val method = this::class.java.getMethod("applyAsset", Asset::class.java, Continuation::class.java)
        return method.declaringClass != AssetSource::class.java
    }

    /**
     * Same check for the two-argument overload; Int::class.java is the primitive int that matches
     * the block parameter.
     */
    private fun internalIsApplyAssetToBlockImplemented(): Boolean {
        val method =
            this::class.java.getMethod("applyAsset", Asset::class.java, Int::class.java, Continuation::class.java)
        return method.declaringClass != AssetSource::class.java
    }
}
