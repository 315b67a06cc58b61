/*
 * Suspends until the native block API sets a block's name and calls back. If the coroutine is
 * cancelled first, SetNameSyncCancel releases the pending callback handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

private suspend fun BaseApi<*>.setNameSync(
    block: BlockApiImpl,
    designBlock: Int,
    name: String,
): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation, onResult = BaseApiAsyncCallback)
    (nativeAPI as BlockNativeApi).setName(block.ubqId, designBlock, name, callback)
    engine.markIdleNot()
    // The handler captures the callback's handle so a cancel can free what the native call is
    // still holding.
    continuation.invokeOnCancellation(
        SetNameSyncCancel(
            this,
            engine.ubqId,
            callback.handle,
        ),
    )
}
