/*
 * Suspends the caller while setPageDurationSource runs natively for a page and a block. The native
 * side gets a callback built from the continuation.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BaseApi<BlockNativeApi>.setPageDurationSourceSync(
    impl: BlockApiImpl,
    page: Int,
    block: Int
): Unit = suspendCancellableCoroutine { cont ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl<Unit>(cont, asyncCallback = asyncCallback)
    this.nativeAPI.setPageDurationSource(
        ubqId = impl.ubqId,
        page = page,
        block = block,
        callback = callback
    )
    this.engine.markIdleNot()

    // On cancellation, the native callback is released only if the engine is still running and the
    // ubqId captured here equals api.ubqId; otherwise nothing is released.
    cont.invokeOnCancellation(
        SetPageDurationSourceCancel(
            api = this,
            ubqId = this.engine.ubqId,
            handle = callback.handle
        )
    )
}
