package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Determines whether a block is visible at the current playback time.
 *
 * @param block The unique identifier of the block.
 * @return True if the block is visible at the current playback time, false otherwise.
 */
internal suspend fun BaseApi<*>.isVisibleAtCurrentPlaybackTimeSync(impl: BlockApiImpl, block: Int): Boolean = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    // Wraps the continuation so the native call below can resume it.
    val callback = BaseApi.NativeCallbackImpl(continuation)

    val nativeApi = nativeAPI as BlockNativeApi
    nativeApi.isVisibleAtCurrentPlaybackTime(
        impl.ubqId,
        block,
        callback,
    )
    engine.markIdleNot()

    // Captured after registration, so a later cancellation releases exactly this callback on the
    // engine that registered it.
    val handle = callback.handle
    val ubqId = engine.ubqId

    continuation.invokeOnCancellation {
        // Only release the callback if the engine that registered it is still running.
        if (engine.isEngineRunning && ubqId == this.ubqId) {
            engine.coreNativeApi.releaseCallback(ubqId = ubqId, handle = handle)
        }
    }
}
