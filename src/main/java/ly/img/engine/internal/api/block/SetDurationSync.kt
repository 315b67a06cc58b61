/*
 * Suspends the caller while the native block API sets a block's duration, passing it a callback
 * that wraps the coroutine continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.setDurationSync(
    impl: BlockApiImpl,
    block: Int,
    duration: Double,
): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation) { }
    val nativeApi = nativeAPI as BlockNativeApi
    nativeApi.setDuration(
        ubqId = impl.ubqId,
        block = block,
        duration = duration,
        callback = callback,
    )
    engine.markIdleNot()
    // On cancellation, the native callback is released by its handle, but only if the engine is
    // still running with the id captured here.
    continuation.invokeOnCancellation(
        SetDurationCallback(
            this,
            ubqId = engine.ubqId,
            handle = callback.handle,
        ),
    )
}
