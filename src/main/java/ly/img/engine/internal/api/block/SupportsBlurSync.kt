/*
 * Suspends until the native block API reports, through a callback, whether a block supports blur,
 * and returns that Boolean as the coroutine's result.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.supportsBlurSync(blockBaseInterface: BlockApiImpl, block: Int): Boolean {
    return suspendCancellableCoroutine {
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<Boolean>(
            continuation = it,
            callbackType = AsyncCallback,
        )
        (nativeAPI as BlockNativeApi).supportsBlur(blockBaseInterface.ubqId, block, nativeCallback)
        engine.markIdleNot()
        // If the coroutine is cancelled, the handle is released under the ubqId captured now,
        // unless the engine has stopped by then.
        it.invokeOnCancellation(SupportsBlurCancellation(this, engine.ubqId, nativeCallback.handle))
    }
}
