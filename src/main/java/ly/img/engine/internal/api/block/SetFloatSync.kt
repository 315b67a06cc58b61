/*
 * Suspends the caller while the native block API sets a float property on a block, handing the
 * continuation to a native callback object whose handle and engine id are kept for cancellation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

@Suppress("UNCHECKED_CAST")
internal suspend fun BaseApi<*>.setFloatSync(
    blockApi: BlockApiImpl,
    block: Int,
    property: String,
    value: Float,
) = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    val cancellableNativeCallback = BaseApi.NativeCallbackImpl(continuation) { }

    (nativeAPI as BlockNativeApi).setFloat(
        blockApi.ubqId,
        block,
        property,
        value,
        cancellableNativeCallback,
    )
    engine.markIdleNot()
    val handle = cancellableNativeCallback.handle
    // Read after the native call, so cancellation compares against the id present when the request
    // was sent.
    val id = engine.ubqId

    // Release the pending native callback only if the same engine instance is still running.
    continuation.invokeOnCancellation {
        if (engine.isEngineRunning && id == this.ubqId) {
            engine.coreNativeApi.releaseCallback(id, handle)
        }
    }
}
