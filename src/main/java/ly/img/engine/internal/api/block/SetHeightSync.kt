/*
 * Suspends the caller while the native block API sets a block's height, with maintainCrop passed
 * through unchanged, and hands the continuation to a native callback object. The callback handle
 * and engine id are captured after the call so cancellation can release it.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

@Suppress("UNCHECKED_CAST")
internal suspend fun BaseApi<*>.setHeightSync(
    blockApi: BlockApiImpl,
    block: Int,
    value: Float,
    maintainCrop: Boolean,
) = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    val cancellableNativeCallback = BaseApi.NativeCallbackImpl(continuation) { }

    (nativeAPI as BlockNativeApi).setHeight(
        blockApi.ubqId,
        block,
        value,
        maintainCrop,
        cancellableNativeCallback,
    )
    engine.markIdleNot()
    val handle = cancellableNativeCallback.handle
    val id = engine.ubqId

    // Release the pending native callback only if the same engine instance is still running.
    continuation.invokeOnCancellation {
        if (engine.isEngineRunning && id == this.ubqId) {
            engine.coreNativeApi.releaseCallback(id, handle)
        }
    }
}
