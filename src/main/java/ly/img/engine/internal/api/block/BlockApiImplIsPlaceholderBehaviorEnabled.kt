/*
 * Asks whether placeholder behavior is enabled for a block by issuing a native request and
 * suspending until its callback answers; cancelling the wait releases the callback only while the
 * same engine id is still in place.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend inline fun BlockApiImpl.isPlaceholderBehaviorEnabled(api: BaseApi<*>, block: Int): Boolean {
    return suspendCancellableCoroutine<Boolean> { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it as Boolean })
        (api.nativeAPI as BlockNativeApi).isPlaceholderBehaviorEnabled(
            this@isPlaceholderBehaviorEnabled.ubqId,
            block,
            callback
        )
        api.engine.markIdleNot()
        val handle = callback.handle
        val ubqId = api.engine.ubqId
        // Release the pending native callback if the engine that registered it is still running.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}
