/*
 * Asks whether the placeholder controls button is enabled for a block, suspending on a native
 * callback that supplies the Boolean answer.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend inline fun BlockApiImpl.isPlaceholderControlsButtonEnabled(api: BaseApi<*>, block: Int): Boolean {
    return suspendCancellableCoroutine<Boolean> { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it as Boolean })
        (api.nativeAPI as BlockNativeApi).isPlaceholderControlsButtonEnabled(
            this@isPlaceholderControlsButtonEnabled.ubqId,
            block,
            callback
        )
        api.engine.markIdleNot()
        val handle = callback.handle
        val ubqId = api.engine.ubqId
        // Release the pending native callback if the engine that registered it is still running.
        continuation.invokeOnCancellation {
            // The handle is skipped when the API's current id no longer equals the id captured
            // when the request was issued.
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}
