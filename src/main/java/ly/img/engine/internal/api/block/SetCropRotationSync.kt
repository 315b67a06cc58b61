/*
 * Sends a crop rotation value for a block to the native block API and suspends until the
 * continuation is resumed. The engine's ubqId and the callback handle are captured at call time,
 * so a later cancellation releases that exact native callback.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

private suspend fun setCropRotationSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int,
    rotation: Float,
) {
    suspendCancellableCoroutine<Unit> { continuation ->
        api.requireValidEngine()

        val nativeCallback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = { })
        (api.nativeAPI as BlockNativeApi).setCropRotation(
            blockApi.ubqId,
            block,
            rotation,
            nativeCallback,
        )
        api.engine.markIdleNot()

        // This is registered only once nativeCallback exists, because the handler needs its
        // handle.
        continuation.invokeOnCancellation(
            SetCropRotationCancelHandler(api, api.engine.ubqId, nativeCallback.handle),
        )
    }
}

// Releases the pending native callback if the same engine instance is still running.
private class SetCropRotationCancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") cause: Throwable?,
    ) {
        // Both checks must hold: a stopped engine or a different ubqId means the handle belongs to
        // an engine instance that is no longer current, so nothing is released.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
