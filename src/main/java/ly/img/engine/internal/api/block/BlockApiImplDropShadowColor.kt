/*
 * Suspending read of a block's drop-shadow Color from the native block API, using the same
 * callback, idle-marking and cancellation pattern as the other drop-shadow getters.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Color
import ly.img.engine.internal.api.BaseApi

suspend fun BaseApi<*>.getDropShadowColor(blockApi: BlockApiImpl, block: Int): Color {
    return suspendCancellableCoroutine { cancellableCoroutine ->
        requireValidEngine()
        val nativeCallbackImpl =
            BaseApi.NativeCallbackImpl(cancellableCoroutine, null, null, { it })
        (nativeAPI as BlockNativeApi).getDropShadowColor(
            blockApi.ubqId,
            block,
            nativeCallbackImpl
        )
        // Marks the engine as not idle once the native request has been issued, while the answer
        // is still pending.
        engine.markIdleNot()
        val releaseHandle: Int = nativeCallbackImpl.handle
        val ubqId = engine.ubqId
        cancellableCoroutine.invokeOnCancellation {
            if (engine.isEngineRunning && ubqId == this@getDropShadowColor.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, releaseHandle)
            }
        }
    }
}
