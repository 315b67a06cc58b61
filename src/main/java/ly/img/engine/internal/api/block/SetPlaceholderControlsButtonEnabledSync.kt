/*
 * Suspends the caller while the native block API toggles the placeholder controls button on a
 * block, passing it a callback built on the continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<BlockNativeApi>.setPlaceholderControlsButtonEnabledSync(
    impl: BlockApiImpl,
    block: Int,
    enabled: Boolean
): Unit = suspendCancellableCoroutine { cont ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(cont, asyncCallback = asyncCallback)
    this.nativeAPI.setPlaceholderControlsButtonEnabled(
        ubqId = impl.ubqId,
        block = block,
        enabled = enabled,
        callback = callback
    )
    // Called after the native request is issued, before cancellation handling is registered.
    this.engine.markIdleNot()

    // Cancelling releases the pending native callback by its handle, but only if the engine still
    // runs and the captured ubqId equals api.ubqId.
    cont.invokeOnCancellation(
        SetPlaceholderControlsButtonEnabledCancel(
            api = this,
            ubqId = this.engine.ubqId,
            handle = callback.handle
        )
    )
}
