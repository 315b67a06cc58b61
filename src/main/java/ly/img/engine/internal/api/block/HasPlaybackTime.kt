/*
 * Suspends until the native block API reports, through a callback, whether a block supports
 * playback time; cancellation releases that callback's handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal suspend fun BaseApi<BlockNativeApi>.hasPlaybackTime(
    blockApi: BlockApiImpl,
    block: Int,
): Boolean =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(continuation, mapper = asyncCallback)
        // The native call receives the block API's id, while the cancellation hook below records
        // the engine's id instead.
        nativeAPI.supportsPlaybackTime(blockApi.ubqId, block, callback)
        this.engine.markIdleNot()
        continuation.invokeOnCancellation(
            PlaybackTimeCancelCallback(
                api = this,
                ubqId = this.engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
