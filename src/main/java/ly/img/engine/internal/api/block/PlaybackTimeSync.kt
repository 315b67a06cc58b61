/*
 * Suspends until the native block API delivers a block's playback time, then resumes the coroutine
 * with that Double; cancelling releases the pending native callback by its handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun playbackTimeSync(
    api: BaseApi<*>,
    impl: BlockApiImpl,
    block: Int,
): Double =
    suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()

        val callback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = { it })
        (api.nativeAPI as BlockNativeApi).getPlaybackTime(impl.ubqId, block, callback)
        api.engine.markIdleNot()
        val handle = callback.handle
        // The engine id is captured now so that a later cancellation compares the id at request
        // time against the current one.
        val ubqId = api.engine.ubqId

        // Free the pending native callback if the engine that issued it is still running.
        continuation.invokeOnCancellation {
            if (api.engine.isEngineRunning && ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
