/*
 * Suspends the caller until the native block API reports the text cursor range through an async
 * callback. If the coroutine is cancelled first, the pending native callback is freed, but only if
 * the same engine instance is still active.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

@Suppress("FunctionName")
internal suspend fun BlockApiImpl.getTextCursorRangeSync(api: BaseApi<*>): IntRange {
    return suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Int, Any, IntRange>(continuation, apiType = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).getTextCursorRange(ubqId, callback)
        api.engine.markIdleNot()
        val callbackHandle = callback.handle
        // Captured now so the cancellation handler can tell whether the engine was replaced in the
        // meantime.
        val currentUbqId = api.engine.ubqId
        // Release the native callback only while it still belongs to the running engine.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && currentUbqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(currentUbqId, callbackHandle)
            }
        }
    }
}
