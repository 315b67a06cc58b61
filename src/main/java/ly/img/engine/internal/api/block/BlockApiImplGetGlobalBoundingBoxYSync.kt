/*
 * Suspends until the native engine returns the block's global bounding-box Y coordinate, freeing
 * the registered native callback if the caller cancels.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.getGlobalBoundingBoxYSync(api: BaseApi<BlockNativeApi>, block: Int): Float =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation) { it as Float }
        api.nativeAPI.getGlobalBoundingBoxY(ubqId, block, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        // Captured now so the cancellation handler can compare it with the engine's id at cancel
        // time.
        val ubqId = api.engine.ubqId
        continuation.invokeOnCancellation {
            // Releases the handle only while the engine runs and its id is unchanged.
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
