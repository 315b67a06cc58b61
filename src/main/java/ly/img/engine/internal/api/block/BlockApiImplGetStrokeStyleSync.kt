/*
 * Suspends the caller until the native engine reports one block's stroke style as an Int. The
 * lambda passes the result through unchanged. If the coroutine is cancelled,
 * BlockApiImplGetStrokeStyleSyncCallback receives the pending callback's handle so that handle can
 * be released.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

private class BlockApiImplGetStrokeStyleSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
) {
    suspend fun invoke(): Int =
        suspendCancellableCoroutine {
            api.requireValidEngine()
            val callback = BaseApi.NativeCallbackImpl(it) { it }
            (api.nativeAPI as BlockNativeApi).getStrokeStyle(blockApi.ubqId, block, callback)
            api.engine.markIdleNot()
            val handle = callback.handle
            val ubqId = api.engine.ubqId
            it.invokeOnCancellation(BlockApiImplGetStrokeStyleSyncCallback(api, ubqId, handle))
        }
}
