/*
 * Suspends until the native engine returns the block's global bounding-box height, releasing the
 * pending native callback on cancellation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.getGlobalBoundingBoxHeightSync(api: BaseApi<BlockNativeApi>, block: Int): Float =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        // Resumes the continuation with the native result cast to Float.
        val callback = BaseApi.NativeCallbackImpl(continuation) { it as Float }
        api.nativeAPI.getGlobalBoundingBoxHeight(ubqId, block, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        val ubqId = api.engine.ubqId
        continuation.invokeOnCancellation {
            // Skips the release once the engine has stopped or its id no longer matches the one
            // captured before suspension.
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
