/*
 * Suspends until the native block API delivers the given block's parent id through a callback,
 * then resumes the coroutine with that Int.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun getParent(api: BaseApi<*>, blockApi: BlockApiImpl, block: Int) = suspendCancellableCoroutine<Int> { continuation ->
    api.requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Int>(continuation, workerCallback = BaseApiAsyncCallback)
    (api.nativeAPI as BlockNativeApi).getParent(blockApi.ubqId, block, callback)
    api.engine.markIdleNot()
    // On cancellation, the handle of the still-pending native callback is released.
    continuation.invokeOnCancellation(ReleaseCallbackOnCancel(api, api.engine.ubqId, callback.handle))
}
