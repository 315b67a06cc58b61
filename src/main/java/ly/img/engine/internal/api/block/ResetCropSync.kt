/*
 * Resets the crop of one block as a suspending call. The native reset is issued with a callback
 * wrapping the continuation, and the engine is marked as not idle. Cancelling the coroutine
 * releases the callback handle only if the engine that took it is still running.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.resetCropSync(block: Int) {
    suspendCancellableCoroutine<Unit> { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation = continuation, onNativeResult = { callbackData ->
            mapResult(callbackData) {
                Unit
            }
        })

        val nativeApi = nativeAPI as BlockNativeApi
        nativeApi.resetCrop(ubqId, block, callback)
        engine.markIdleNot()
        val callbackHandle = callback.handle

        // The engine id is captured now, so a later engine change makes the cancel handler skip
        // the release.
        val currentUbq = engine.ubqId
        continuation.invokeOnCancellation {
            if ((!((engine.isEngineRunning == false) || currentUbq != this.ubqId))) {
                engine.coreNativeApi.releaseCallback(currentUbq, callbackHandle)
            }
        }
    }
}
