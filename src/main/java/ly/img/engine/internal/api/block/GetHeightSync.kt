/*
 * Suspends until the native block API reports a block's height as a Float. After the request, the
 * callback handle and engine id are captured so that getHeightSyncCancellation can release that
 * exact callback if the coroutine is cancelled.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend inline fun BaseApi<*>.getHeightSync(impl: BlockApiImpl, block: Int): Float =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callbackHandler = BaseApi.NativeCallbackImpl(continuation, onSuccessInt = BaseApiAsyncCallback)
        (nativeAPI as BlockNativeApi).getHeight(impl.ubqId, block, callbackHandler)
        engine.markIdleNot()
        val handle = callbackHandler.handle
        val ubqId = engine.ubqId
        continuation.invokeOnCancellation(getHeightSyncCancellation(ubqId, handle))
    }
