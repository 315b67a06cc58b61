/*
 * Sends a ContentFillMode for a block to the native block API and suspends until the continuation
 * is resumed. If the coroutine is cancelled, the outstanding native callback handle is released,
 * provided the same engine is still running.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.ContentFillMode
import ly.img.engine.internal.api.BaseApi

private suspend fun setContentFillModeSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int,
    mode: ContentFillMode,
) {
    suspendCancellableCoroutine<Unit> { continuation ->
        api.requireValidEngine()

        val nativeCallback = BaseApi.NativeCallbackImpl(continuation, asyncCallback = { })
        (api.nativeAPI as BlockNativeApi).setContentFillMode(blockApi.ubqId, block, mode.ordinal, nativeCallback)
        api.engine.markIdleNot()

        continuation.invokeOnCancellation(
            SetContentFillModeCancelHandler(api, api.engine.ubqId, nativeCallback.handle),
        )
    }
}

// Releases the pending native callback if the same engine instance is still running.
private class SetContentFillModeCancelHandler(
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
