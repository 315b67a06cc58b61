package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Fails in requireValidEngine before any native request or callback exists.
 */
internal suspend fun BlockApiImpl.positionYModeSync(block: Int): Int =
    suspendCancellableCoroutine { continuation ->
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl<Int>(continuation, callback = { it })

        (nativeAPI as BlockNativeApi).getPositionYMode(ubqId, block, nativeCallback)
        engine.markIdleNot()

        val handle = nativeCallback.handle
        val engineUbqId = engine.ubqId
        // Cancelling releases this callback by its handle; the handler runs at once if already
        // cancelled.
        continuation.invokeOnCancellation(
            PositionYModeCancelHandler(this, engineUbqId, handle),
        )
    }
