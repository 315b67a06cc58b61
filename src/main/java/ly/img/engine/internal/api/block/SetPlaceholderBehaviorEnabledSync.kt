/*
 * Suspends the caller while the native block API toggles placeholder behavior on a block.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<BlockNativeApi>.setPlaceholderBehaviorEnabledSync(
    impl: BlockApiImpl,
    block: Int,
    enabled: Boolean
): Unit = suspendCancellableCoroutine { cont ->
    requireValidEngine()
    // The continuation and asyncCallback go into one callback object, whose handle is reused below
    // for cancellation.
    val callback = BaseApi.NativeCallbackImpl<Unit>(cont, asyncCallback = asyncCallback)
    this.nativeAPI.setPlaceholderBehaviorEnabled(
        ubqId = impl.ubqId,
        block = block,
        enabled = enabled,
        callback = callback
    )
    this.engine.markIdleNot()

    // If cancelled, SetPlaceholderBehaviorEnabledCancel releases this handle, but only while the
    // engine runs and the captured ubqId matches api.ubqId.
    cont.invokeOnCancellation(
        SetPlaceholderBehaviorEnabledCancel(
            api = this,
            ubqId = this.engine.ubqId,
            handle = callback.handle
        )
    )
}
