/*
 * Asks the native block API whether a block is the page duration source and suspends the caller
 * until the native callback resumes the continuation with the result.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend inline fun BlockApiImpl.isPageDurationSource(api: BaseApi<*>, block: Int): Boolean {
    return suspendCancellableCoroutine<Boolean> { continuation ->
        api.requireValidEngine()
        // The transform casts the raw native result to Boolean, so a value of any other type fails
        // with a ClassCastException.
        val callback = BaseApi.NativeCallbackImpl(continuation, transform = { it as Boolean })
        (api.nativeAPI as BlockNativeApi).isPageDurationSource(this@isPageDurationSource.ubqId, block, callback)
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
