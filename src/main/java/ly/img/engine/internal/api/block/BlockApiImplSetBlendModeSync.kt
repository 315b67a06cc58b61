/*
 * Sets a block's blend mode by passing the enum's value to the native API, then suspends until the
 * continuation held by the native callback is resumed.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.BlendMode
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.asyncCallback

internal class BlockApiImplSetBlendModeSync(
    private val api: BaseApi<BlockNativeApi>,
    private val impl: BlockApiImpl,
    private val block: Int,
    private val blendMode: BlendMode,
) : suspend (CoroutineScope) -> Unit {
    /**
     * requireValidEngine runs inside the suspend block, so an invalid engine fails the coroutine
     * before any native request or callback exists.
     */
    override suspend fun invoke(scope: CoroutineScope): Unit = suspendCancellableCoroutine { cancellableContinuation ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(
            pingable = cancellableContinuation,
            asyncCallback = asyncCallback(),
        )
        api.nativeAPI.setBlendMode(impl.ubqId, block, blendMode.value, callback)
        api.engine.markIdleNot()
        // A cancelled wait releases the native callback by its handle, but only while the captured
        // engine id still matches a running engine.
        cancellableContinuation.invokeOnCancellation(
            BlockApiImplSetBlendModeSyncCancellation(
                api,
                api.engine.ubqId,
                callback.handle
            )
        )
    }
}
