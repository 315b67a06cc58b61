/*
 * Suspends the caller while the native block API sets the gradient color stops stored under a
 * property of a block, handing the continuation to a native callback object. The stops list is
 * untyped here and passed through unchecked; the callback handle and engine id are kept for
 * releasing it on cancellation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

@Suppress("UNCHECKED_CAST")
internal suspend fun BaseApi<*>.setGradientColorStopsSync(
    blockApi: BlockApiImpl,
    block: Int,
    property: String,
    colorStops: List<*>,
) = suspendCancellableCoroutine<Unit> { continuation ->
    requireValidEngine()
    val cancellableNativeCallback = BaseApi.NativeCallbackImpl(continuation) { }

    (nativeAPI as BlockNativeApi).setGradientColorStops(
        blockApi.ubqId,
        block,
        property,
        colorStops,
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
