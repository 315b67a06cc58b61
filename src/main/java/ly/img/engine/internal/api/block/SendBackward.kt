package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Moves the block one step backward.
 *
 * Suspends until the native call reports back.
 *
 * @param block ID of the block to move
 */
internal suspend fun BaseApi<*>.sendBackward(blockApi: BlockApiImpl, block: Int): Unit =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(
            continuation = continuation,
            onResult = { Unit }
        )
        val nativeApi = nativeAPI as BlockNativeApi

        nativeApi.sendBackward(blockApi.ubqId, block, callback)
        engine.markIdleNot()

        val callbackHandle = callback.handle
        val currentUbqId = engine.ubqId

        // Cancellation frees the native callback, but only while the engine runs and its ID is
        // still the one captured here, so a restarted engine never gets a stale handle.
        continuation.invokeOnCancellation {
            if (engine.isEngineRunning && currentUbqId == ubqId) {
                engine.coreNativeApi.releaseCallback(currentUbqId, callbackHandle)
            }
        }
    }
