/*
 * Flips a block's crop vertically through the native block layer and suspends until the callback
 * resumes the coroutine; cancellation frees the callback only under the same running engine.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.flipCropVerticalSync(block: Int): Unit =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(continuation) { it }
        (nativeAPI as BlockNativeApi).flipCropVertical(ubqId, block, callback)
        engine.markIdleNot()
        // Handle and engine id are captured before suspending so the cancellation handler works
        // with this call's values.
        val callbackHandle = callback.handle
        val callbackUbqId = engine.ubqId
        continuation.invokeOnCancellation {
            // Only release the native callback if the engine instance that issued it is still alive.
            if (engine.isEngineRunning && callbackUbqId == ubqId) {
                engine.coreNativeApi.releaseCallback(callbackUbqId, callbackHandle)
            }
        }
    }
