/*
 * Suspends the caller while the native block API assigns a fill to a block, passing it a callback
 * that wraps the coroutine continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setFillSync(
    impl: BlockApiImpl,
    block: Int,
    fill: Int,
): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation) { }
    val nativeApi = nativeAPI as BlockNativeApi
    nativeApi.setFill(
        ubqId = impl.ubqId,
        block = block,
        fill = fill,
        callback = callback,
    )
    engine.markIdleNot()
    // On cancellation, the pending callback is released only if the engine is still running with
    // the engine.ubqId captured here.
    continuation.invokeOnCancellation(
        SetFillCallback(
            this,
            ubqId = engine.ubqId,
            handle = callback.handle,
        ),
    )
}
