/*
 * Suspends until the native block API answers, through a callback, whether a block supports drop
 * shadows, then returns that Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.supportsDropShadowSync(
    blockBaseInterface: BlockApiImpl,
    block: Int,
): Boolean {
    return suspendCancellableCoroutine {
        // Any failure here is thrown before the native callback exists.
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<Boolean>(
            continuation = it,
            callbackType = AsyncCallback,
        )
        (nativeAPI as BlockNativeApi).supportsDropShadow(blockBaseInterface.ubqId, block, nativeCallback)
        engine.markIdleNot()
        // On cancellation the handle is released with the current engine ubqId, but only if the
        // engine is still running.
        it.invokeOnCancellation(SupportsDropShadowCancellation(this, engine.ubqId, nativeCallback.handle))
    }
}
