package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Moves the block to the back.
 *
 * Suspends until the native call reports back.
 *
 * @param block ID of the block to move to back
 */
internal suspend fun BaseApi<*>.sendToBack(blockApi: BlockApiImpl, block: Int): Unit =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(
            continuation = continuation,
            onResult = { Unit }
        )
        val nativeApi = nativeAPI as BlockNativeApi

        nativeApi.sendToBack(blockApi.ubqId, block, callback)
        engine.markIdleNot()

        // The handle and engine ID are read once here, so the cancellation handler refers to this
        // call's native session.
        val callbackHandle = callback.handle
        val currentUbqId = engine.ubqId

        // Skips the release after the engine stopped or its ID changed.
        continuation.invokeOnCancellation {
            if (engine.isEngineRunning && currentUbqId == ubqId) {
                engine.coreNativeApi.releaseCallback(currentUbqId, callbackHandle)
            }
        }
    }
