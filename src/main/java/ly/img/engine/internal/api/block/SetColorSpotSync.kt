/*
 * Sets a named spot color with a tint on a block property through the native block API. The caller
 * stays suspended until the continuation is resumed. After the call, a cancel handler is
 * registered that frees the pending native callback, but only while the engine that issued it is
 * still running.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

private suspend fun setColorSpotSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int,
    property: String,
    name: String,
    tint: Float,
) {
    suspendCancellableCoroutine<Unit> { continuation ->
        api.requireValidEngine()

        // The handle of this callback object is what the cancel handler later passes to
        // releaseCallback.
        val nativeCallback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = { })
        (api.nativeAPI as BlockNativeApi).setColorSpot(
            blockApi.ubqId,
            block,
            property,
            name,
            tint,
            nativeCallback,
        )
        api.engine.markIdleNot()

        continuation.invokeOnCancellation(
            SetColorSpotCancelHandler(api, api.engine.ubqId, nativeCallback.handle),
        )
    }
}

// Releases the pending native callback if the same engine instance is still running.
private class SetColorSpotCancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") cause: Throwable?,
    ) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
