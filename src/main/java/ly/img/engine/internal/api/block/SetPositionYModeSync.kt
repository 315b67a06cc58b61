/*
 * Sets a block's vertical position mode through the native block API and suspends the caller until
 * the native callback resumes it with Unit. If the coroutine is cancelled first, the pending
 * callback is released.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.PositionMode
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setPositionYModeSync(
    blockApi: BlockApiImpl,
    block: Int,
    mode: PositionMode,
) {
    suspendCancellableCoroutine<Unit> { continuation ->
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl(continuation, transform = { Unit })

        (nativeAPI as BlockNativeApi).setPositionYMode(
            blockApi.ubqId,
            block,
            mode.ordinal,
            nativeCallback,
        )
        engine.markIdleNot()
        val handle = nativeCallback.handle
        val engineUbqId = engine.ubqId

        continuation.invokeOnCancellation {
            if (engine.isEngineRunning && (engineUbqId == ubqId)) {
                engine.coreNativeApi.releaseCallback(engineUbqId, handle)
            }
        }
    }
}
