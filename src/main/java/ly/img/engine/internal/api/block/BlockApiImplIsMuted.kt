/*
 * Asks the native block API whether a block is muted and suspends until the native callback
 * delivers the answer as a Boolean; cancelling the wait releases the pending callback handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend inline fun BlockApiImpl.isMuted(api: BaseApi<*>, block: Int): Boolean {
    return suspendCancellableCoroutine<Boolean> { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it as Boolean })
        (api.nativeAPI as BlockNativeApi).isMuted(this@isMuted.ubqId, block, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        // The handle and engine id are captured here so the cancellation handler can later compare
        // them with the API's id at that time.
        val ubqId = api.engine.ubqId
        // Release the pending native callback if the engine that registered it is still running.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}
