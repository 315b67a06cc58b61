/*
 * Suspending read of a block's X drop-shadow offset: a native callback wraps the continuation, and
 * cancellation frees that callback in the native core.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

suspend fun BaseApi<*>.getDropShadowOffsetX(blockApi: BlockApiImpl, block: Int): Float {
    return suspendCancellableCoroutine { cancellableCoroutine ->
        requireValidEngine()
        val nativeCallbackImpl =
            BaseApi.NativeCallbackImpl(cancellableCoroutine, null, null, { it })
        (nativeAPI as BlockNativeApi).getDropShadowOffsetX(
            blockApi.ubqId,
            block,
            nativeCallbackImpl
        )
        engine.markIdleNot()
        val releaseHandle: Int = nativeCallbackImpl.handle
        val ubqId = engine.ubqId
        cancellableCoroutine.invokeOnCancellation {
            // The release is skipped if the engine has stopped, or if this API's id no longer
            // equals the id captured at request time.
            if (engine.isEngineRunning && ubqId == this@getDropShadowOffsetX.ubqId) {
                engine.coreNativeApi.releaseCallback(ubqId, releaseHandle)
            }
        }
    }
}
