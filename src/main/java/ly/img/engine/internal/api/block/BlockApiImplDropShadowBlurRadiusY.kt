/*
 * Suspends while the native block API fetches a block's Y drop-shadow blur radius, and the
 * continuation goes to a native callback object.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

suspend fun BaseApi<*>.getDropShadowBlurRadiusY(blockApi: BlockApiImpl, block: Int): Float {
    return suspendCancellableCoroutine { cancellableCoroutine ->
        requireValidEngine()
        val nativeCallbackImpl =
            BaseApi.NativeCallbackImpl(cancellableCoroutine, null, null, { it })
        (nativeAPI as BlockNativeApi).getDropShadowBlurRadiusY(
            blockApi.ubqId,
            block,
            nativeCallbackImpl
        )
        engine.markIdleNot()
        val releaseHandle: Int = nativeCallbackImpl.handle
        val ubqId = engine.ubqId
        cancellableCoroutine.invokeOnCancellation {
            // The callback is released only while the engine runs and still has the id captured at
            // request time, because the release call is keyed by that id.
            if (engine.isEngineRunning && ubqId == this@getDropShadowBlurRadiusY.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, releaseHandle)
            }
        }
    }
}
