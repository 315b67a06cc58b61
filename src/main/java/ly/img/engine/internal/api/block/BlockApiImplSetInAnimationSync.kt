/*
 * Passes a block and an animation number to the native setInAnimation call and suspends until its
 * callback resumes the coroutine.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun BlockApiImpl.setInAnimationSync(api: BaseApi<*>, block: Int, animation: Int) =
    suspendCancellableCoroutine<Unit> { continuation ->
        api.requireValidEngine()
        // The callback wraps the continuation, and its handle identifies the pending native
        // request so that a later cancellation can release it.
        val callback =
            BaseApi.NativeCallbackImpl(continuation, apiCallback = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).setInAnimation(
            ubqId,
            block, animation,
            callback
        )
        api.engine.markIdleNot()
        continuation.invokeOnCancellation(
            BlockApiImplSetInAnimationSyncCancel(
                api,
                api.engine.ubqId,
                callback.handle
            )
        )
    }
