/*
 * Suspends until the native block API reports, through a callback, whether a block supports
 * cropping, and returns that Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.supportsCropSync(blockBaseInterface: BlockApiImpl, block: Int): Boolean {
    return suspendCancellableCoroutine {
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<Boolean>(
            continuation = it,
            callbackType = AsyncCallback,
        )
        (nativeAPI as BlockNativeApi).supportsCrop(blockBaseInterface.ubqId, block, nativeCallback)
        // Marks the engine busy right after the native request is sent.
        engine.markIdleNot()
        // The engine ubqId is captured now, so the cancellation handler can later check that it
        // still matches before releasing.
        it.invokeOnCancellation(SupportsCropCancellation(this, engine.ubqId, nativeCallback.handle))
    }
}
