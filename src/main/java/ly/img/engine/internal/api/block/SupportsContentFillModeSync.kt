/*
 * Suspends until the native block API answers, through a callback, whether a block supports
 * content fill modes, then returns that Boolean.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.AsyncCallback
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.supportsContentFillModeSync(blockBaseInterface: BlockApiImpl, block: Int): Boolean {
    return suspendCancellableCoroutine {
        // Checked inside the suspend block, so an invalid engine fails before any native callback
        // is created.
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<Boolean>(
            continuation = it,
            callbackType = AsyncCallback,
        )
        (nativeAPI as BlockNativeApi).supportsContentFillMode(blockBaseInterface.ubqId, block, nativeCallback)
        engine.markIdleNot()
        // Cancellation releases this handle, tied to the current engine ubqId, so the pending
        // native callback is freed.
        it.invokeOnCancellation(SupportsContentFillModeCancellation(this, engine.ubqId, nativeCallback.handle))
    }
}
