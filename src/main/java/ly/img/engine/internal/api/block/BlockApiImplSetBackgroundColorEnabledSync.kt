/*
 * Sets a block's background-color-enabled flag through the native API, then suspends until the
 * continuation handed to the native callback is resumed.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal class BlockApiImplSetBackgroundColorEnabledSync(
    private val api: BaseApi<BlockNativeApi>,
    private val impl: BlockApiImpl,
    private val block: Int,
    private val enabled: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit = suspendCancellableCoroutine { cancellableContinuation ->
        api.requireValidEngine()
        // The continuation is passed to the callback as its pingable, and nothing in this method
        // resumes it, so completion comes only through the callback.
        val callback = BaseApi.NativeCallbackImpl(
            pingable = cancellableContinuation,
            asyncCallback = asyncCallback(),
        )
        api.nativeAPI.setBackgroundColorEnabled(impl.ubqId, block, enabled, callback)
        api.engine.markIdleNot()
        // This is registered after the native request so that cancelling releases the pending
        // callback by its handle, tied to the engine id read here.
        cancellableContinuation.invokeOnCancellation(
            BlockApiImplSetBackgroundColorEnabledSyncCancellation(
                api,
                api.engine.ubqId,
                callback.handle
            )
        )
    }
}
