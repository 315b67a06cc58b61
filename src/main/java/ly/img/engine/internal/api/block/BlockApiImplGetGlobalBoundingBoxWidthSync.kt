/*
 * Suspends until the native engine returns the block's global bounding-box width, freeing the
 * registered native callback if the caller cancels.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.getGlobalBoundingBoxWidthSync(api: BaseApi<BlockNativeApi>, block: Int): Float =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation) { it as Float }
        api.nativeAPI.getGlobalBoundingBoxWidth(ubqId, block, callback)
        api.engine.markIdleNot()
        // The handle is read after the request is issued, so cancellation can release exactly this
        // native callback.
        val handle = callback.handle
        val ubqId = api.engine.ubqId
        continuation.invokeOnCancellation {
            // Releases only while the engine runs and still carries the id captured above.
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
