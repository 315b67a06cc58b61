/*
 * Asks whether the placeholder controls overlay is enabled for a block: the native call is issued
 * with a callback bound to the suspended continuation, and the coroutine resumes when that
 * callback delivers the Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend inline fun BlockApiImpl.isPlaceholderControlsOverlayEnabled(api: BaseApi<*>, block: Int): Boolean {
    return suspendCancellableCoroutine<Boolean> { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it as Boolean })
        (api.nativeAPI as BlockNativeApi).isPlaceholderControlsOverlayEnabled(
            this@isPlaceholderControlsOverlayEnabled.ubqId,
            block,
            callback
        )
        api.engine.markIdleNot()
        // The handle is captured before suspending so the cancellation handler can still address
        // this specific pending request.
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
