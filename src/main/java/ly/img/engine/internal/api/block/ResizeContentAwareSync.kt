/*
 * Resizes a list of blocks to a target width and height through the native content-aware resize.
 * The call suspends on a continuation that is wrapped in the native callback. The list and sizes
 * are passed to the native layer unchanged. Cancelling releases the callback only while the engine
 * is running under the captured id.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.resizeContentAwareSync(blocks: List<Int>, width: Float, height: Float) {
    suspendCancellableCoroutine<Unit> { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation = continuation, onNativeResult = { callbackData ->
            mapResult(callbackData) {
                Unit
            }
        })

        val nativeApi = nativeAPI as BlockNativeApi
        nativeApi.resizeContentAware(ubqId, blocks, width, height, callback)
        engine.markIdleNot()
        val callbackHandle = callback.handle

        val currentUbq = engine.ubqId
        continuation.invokeOnCancellation {
            // A null isEngineRunning does not block the release; only an explicit false or a
            // changed id does.
            if ((!((engine.isEngineRunning == false) || currentUbq != this.ubqId))) {
                engine.coreNativeApi.releaseCallback(currentUbq, callbackHandle)
            }
        }
    }
}
