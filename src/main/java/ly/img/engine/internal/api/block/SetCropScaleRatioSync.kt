/*
 * Sends a crop scale ratio for a block to the native block API and suspends until the continuation
 * is resumed or the coroutine is cancelled. On cancellation, the handler releases the native
 * callback by engine id and handle.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

private suspend fun setCropScaleRatioSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int,
    scaleRatio: Float,
) {
    // requireValidEngine runs inside the suspend block, before any native call is made.
    suspendCancellableCoroutine<Unit> { continuation ->
        api.requireValidEngine()

        val nativeCallback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = { })
        (api.nativeAPI as BlockNativeApi).setCropScaleRatio(
            blockApi.ubqId,
            block,
            scaleRatio,
            nativeCallback,
        )
        api.engine.markIdleNot()

        continuation.invokeOnCancellation(
            SetCropScaleRatioCancelHandler(api, api.engine.ubqId, nativeCallback.handle),
        )
    }
}

// Releases the pending native callback if the same engine instance is still running.
private class SetCropScaleRatioCancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") cause: Throwable?,
    ) {
        // The cause is ignored, so every cancellation takes the same release path.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
