/*
 * Asks the native block API whether a scope key is allowed for a block, and suspends the caller
 * until the continuation wrapped in the native callback is resumed. If the coroutine is cancelled
 * first, the inline handler releases that callback's handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BaseApi<*>.isAllowedByScope(blockApiImpl: BlockApiImpl, block: Int, key: String): Boolean {
    return suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, callback = BaseApiAsyncCallback)
        (nativeAPI as BlockNativeApi).isAllowedByScope(
            blockApiImpl.ubqId,
            block,
            key,
            callback,
        )
        engine.markIdleNot()
        val api = this
        // The engine id and the callback handle are captured here, so a later cancellation
        // compares the API's id at that moment against this registration-time id.
        val ubqId = engine.ubqId
        val handle = callback.handle
        // Release the native callback only if the engine that registered it is still running.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}
