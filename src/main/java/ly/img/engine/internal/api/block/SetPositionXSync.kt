/*
 * Sets a block's X position and suspends the caller until the native block API answers through its
 * callback, which resumes with Unit.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setPositionXSync(
    blockApi: BlockApiImpl,
    block: Int,
    value: Float,
) {
    suspendCancellableCoroutine<Unit> { continuation ->
        requireValidEngine()
        val nativeCallback = BaseApi.NativeCallbackImpl(continuation, transform = { Unit })

        (nativeAPI as BlockNativeApi).setPositionX(
            blockApi.ubqId,
            block,
            value,
            nativeCallback,
        )
        engine.markIdleNot()
        val handle = nativeCallback.handle
        val engineUbqId = engine.ubqId

        // The handle is released only while the engine is running and the captured engine ubqId
        // still equals this API's ubqId. Otherwise cancellation does nothing.
        continuation.invokeOnCancellation {
            if (engine.isEngineRunning && (engineUbqId == ubqId)) {
                engine.coreNativeApi.releaseCallback(engineUbqId, handle)
            }
        }
    }
}
