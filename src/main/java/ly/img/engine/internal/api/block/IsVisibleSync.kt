/*
 * Suspends until the native block API reports whether a block is visible, then resumes the caller
 * through a callback bound to the continuation. Cancelling the caller releases that callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<*>.isVisibleSync(impl: BlockApiImpl, block: Int): Boolean = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(continuation)

    val nativeApi = nativeAPI as BlockNativeApi
    nativeApi.isVisible(
        impl.ubqId,
        block,
        callback,
    )
    engine.markIdleNot()

    val handle = callback.handle
    // Captured at registration, so the cancel handler skips the release once this API's id no
    // longer matches it.
    val ubqId = engine.ubqId

    continuation.invokeOnCancellation {
        // Only release the callback if the engine that registered it is still running.
        if (engine.isEngineRunning && ubqId == this.ubqId) {
            engine.coreNativeApi.releaseCallback(ubqId = ubqId, handle = handle)
        }
    }
}
