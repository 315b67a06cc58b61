/*
 * Suspending read of whether a block's drop shadow is clipped, bridged from a native callback that
 * is handed the coroutine continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

suspend fun BaseApi<*>.getDropShadowClip(blockApi: BlockApiImpl, block: Int): Boolean {
    return suspendCancellableCoroutine { cancellableCoroutine ->
        requireValidEngine()
        val nativeCallbackImpl =
            BaseApi.NativeCallbackImpl(cancellableCoroutine, null, null, { it })
        (nativeAPI as BlockNativeApi).getDropShadowClip(blockApi.ubqId, block, nativeCallbackImpl)
        engine.markIdleNot()
        // The handle and the engine id are captured now so that the cancellation handler can later
        // release this exact native callback.
        val releaseHandle: Int = nativeCallbackImpl.handle
        val ubqId = engine.ubqId
        cancellableCoroutine.invokeOnCancellation {
            if (engine.isEngineRunning && ubqId == this@getDropShadowClip.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, releaseHandle)
            }
        }
    }
}
