/*
 * Suspends until the native block API reports, through a callback, whether a block supports
 * placeholder controls; cancellation releases that callback's handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal suspend fun BaseApi<BlockNativeApi>.hasPlaceholderControls(
    blockApi: BlockApiImpl,
    block: Int,
): Boolean =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()

        // The cancellation hook below passes this callback's handle back to the native side to
        // release it.
        val callback = BaseApi.NativeCallbackImpl(continuation, mapper = asyncCallback)
        nativeAPI.supportsPlaceholderControls(blockApi.ubqId, block, callback)
        this.engine.markIdleNot()
        continuation.invokeOnCancellation(
            PlaceholderControlsCancelCallback(
                api = this,
                ubqId = this.engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
