/*
 * Suspends until the native block API reports a block's height mode as an Int, then resumes the
 * caller. Cleanup on cancellation comes from getHeightModeSyncCancellation, using the engine id
 * and callback handle captured right after the request.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend inline fun BaseApi<*>.getHeightModeSync(impl: BlockApiImpl, block: Int): Int =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callbackHandler = BaseApi.NativeCallbackImpl(continuation, onSuccessInt = BaseApiAsyncCallback)
        (nativeAPI as BlockNativeApi).getHeightMode(impl.ubqId, block, callbackHandler)
        engine.markIdleNot()
        val handle = callbackHandler.handle
        val ubqId = engine.ubqId
        continuation.invokeOnCancellation(getHeightModeSyncCancellation(ubqId, handle))
    }
