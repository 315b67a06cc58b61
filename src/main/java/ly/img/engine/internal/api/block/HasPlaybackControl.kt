/*
 * Suspends until the native block API reports, through a callback, whether a block supports
 * playback control; cancellation releases that callback's handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal suspend fun BaseApi<BlockNativeApi>.hasPlaybackControl(
    blockApi: BlockApiImpl,
    block: Int,
): Boolean =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(continuation, mapper = asyncCallback)
        nativeAPI.supportsPlaybackControl(blockApi.ubqId, block, callback)
        this.engine.markIdleNot()
        // The engine id is captured now, so a later release is skipped if the engine has stopped
        // or its id no longer matches.
        continuation.invokeOnCancellation(
            PlaybackControlCancelCallback(
                api = this,
                ubqId = this.engine.ubqId,
                handle = callback.handle,
            ),
        )
    }
