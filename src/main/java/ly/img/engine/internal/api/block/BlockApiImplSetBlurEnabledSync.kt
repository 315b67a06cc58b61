/*
 * Enables or disables blur on a block as a suspending call that resumes through a native callback
 * wrapping the coroutine's continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine

import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplSetBlurEnabledSync(
    private val api: BaseApi<*>,
    private val blockApi: BlockApiImpl,
    private val block: Int,
    private val enabled: Boolean,
) {
    suspend operator fun invoke(): Unit = suspendCancellableCoroutine { continuation ->
        api.requireValidEngine()
        val apiCallback = BaseApi.NativeCallbackImpl(continuation) { Unit }
        (api.nativeAPI as BlockNativeApi).setBlurEnabled(blockApi.ubqId, block, enabled, apiCallback)
        api.engine.markIdleNot()
        // The engine id is captured now so the cancel handler releases the callback handle only if
        // that same engine is still running.
        continuation.invokeOnCancellation(
            BlockApiImplSetBlurEnabledSyncCancel(
                api = api,
                ubqId = api.engine.ubqId,
                handle = apiCallback.handle,
            ),
        )
    }
}
