/*
 * Suspends until the native block API reports, through a callback, whether a block supports
 * placeholder behavior; cancellation releases that callback's handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal suspend fun BaseApi<BlockNativeApi>.hasPlaceholderBehavior(
    blockApi: BlockApiImpl,
    block: Int,
): Boolean =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(continuation, mapper = asyncCallback)
        nativeAPI.supportsPlaceholderBehavior(blockApi.ubqId, block, callback)
        this.engine.markIdleNot()
        // The release runs only if the engine is still running and its id still matches the one
        // captured here.
        continuation.invokeOnCancellation(
            PlaceholderBehaviorCancelCallback(
                api = this,
                ubqId = this.engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
