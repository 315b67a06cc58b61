/*
 * Suspends until the native block API sets a block's muted flag and calls back. If the coroutine
 * is cancelled first, SetMutedSyncCancel releases the pending callback handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

private suspend fun BaseApi<*>.setMutedSync(
    block: BlockApiImpl,
    designBlock: Int,
    enabled: Boolean,
): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation, onResult = BaseApiAsyncCallback)
    (nativeAPI as BlockNativeApi).setMuted(block.ubqId, designBlock, enabled, callback)
    engine.markIdleNot()
    // The handler captures the callback's handle so a cancel can free what the native call is
    // still holding.
    continuation.invokeOnCancellation(
        SetMutedSyncCancel(
            this,
            engine.ubqId,
            callback.handle,
        ),
    )
}
