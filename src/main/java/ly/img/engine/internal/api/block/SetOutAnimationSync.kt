/*
 * Suspends the caller while the native block API sets an out animation on a block. A callback
 * wrapping the continuation is passed to the native call.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<BlockNativeApi>.setOutAnimationSync(
    impl: BlockApiImpl,
    block: Int,
    animation: Int
): Unit = suspendCancellableCoroutine { cont ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(cont, asyncCallback = asyncCallback)
    this.nativeAPI.setOutAnimation(
        ubqId = impl.ubqId,
        block = block,
        animation = animation,
        callback = callback
    )
    this.engine.markIdleNot()

    // SetOutAnimationCancel is given the callback's handle and the engine's ubqId, read when the
    // call is made, not when it is cancelled.
    cont.invokeOnCancellation(
        SetOutAnimationCancel(
            api = this,
            ubqId = this.engine.ubqId,
            handle = callback.handle
        )
    )
}
