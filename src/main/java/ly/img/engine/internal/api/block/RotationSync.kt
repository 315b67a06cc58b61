/*
 * Suspends until the native block layer reports a block's rotation as a Float.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.rotationSync(block: Int): Float =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<Float>(continuation, callback = { it })

        (nativeAPI as BlockNativeApi).getRotation(ubqId, block, nativeCallback)
        engine.markIdleNot()

        val handle = nativeCallback.handle
        // Captured now; on cancellation the handler releases the handle only if the engine is
        // still running and its id still matches this one.
        val engineUbqId = engine.ubqId
        continuation.invokeOnCancellation(
            RotationCancelHandler(this, engineUbqId, handle),
        )
    }
