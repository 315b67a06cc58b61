/*
 * Suspends until the native block API sets a block's opacity and calls back. If the coroutine is
 * cancelled first, SetOpacitySyncCancel releases the pending callback handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

private suspend fun BaseApi<*>.setOpacitySync(
    block: BlockApiImpl,
    designBlock: Int,
    value: Float,
): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation, onResult = BaseApiAsyncCallback)
    (nativeAPI as BlockNativeApi).setOpacity(block.ubqId, designBlock, value, callback)
    engine.markIdleNot()
    // The handler captures the callback's handle so a cancel can free what the native call is
    // still holding.
    continuation.invokeOnCancellation(
        SetOpacitySyncCancel(
            this,
            engine.ubqId,
            callback.handle,
        ),
    )
}
