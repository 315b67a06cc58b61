/*
 * Sets a block's background color to an RGBAColor through the native API, then suspends until the
 * continuation wrapped in the native callback is resumed.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.RGBAColor
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal class BlockApiImplSetBackgroundColorSync(
    private val api: BaseApi<BlockNativeApi>,
    private val impl: BlockApiImpl,
    private val block: Int,
    private val color: RGBAColor,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit = suspendCancellableCoroutine { cancellableContinuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(
            pingable = cancellableContinuation,
            asyncCallback = asyncCallback(),
        )
        api.nativeAPI.setBackgroundColor(impl.ubqId, block, color, callback)
        // The engine is marked not idle only after the request has been handed to the native side.
        api.engine.markIdleNot()
        // On cancellation the pending callback is released by its handle, using the enabled-flag
        // setter's cancellation class, which skips the release if the engine has stopped or its id
        // has changed.
        cancellableContinuation.invokeOnCancellation(
            BlockApiImplSetBackgroundColorEnabledSyncCancellation(
                api,
                api.engine.ubqId,
                callback.handle
            )
        )
    }
}
