/*
 * Asks the native scene layer to zoom to a block at once, using four paddings and a force flag,
 * and suspends until its callback fires. Cancelling the coroutine hands the callback handle to
 * ImmediateZoomCancelHandler.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun SceneApiImpl.immediateZoomToBlockSync(
    api: BaseApi<*>,
    block: Int,
    paddingLeft: Float,
    paddingTop: Float,
    paddingRight: Float,
    paddingBottom: Float,
    forceUpdate: Boolean,
): Unit = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()

    // The mapper ignores the native value and always resumes with Unit.
    val callback: BaseApi.NativeCallbackImpl<Unit, Unit> =
        // creates a callback for the async call
        BaseApi.NativeCallbackImpl<Unit>(continuation = cont) { Unit }

    (api.nativeAPI as SceneNativeApi).immediateZoomToBlock(
        ubqId,
        block,
        paddingLeft,
        paddingTop,
        paddingRight,
        paddingBottom,
        forceUpdate,
        callback
    )

    api.engine.markIdleNot()
    val handle = callback.handle
    val ubqId = api.engine.ubqId
    // If the coroutine was already cancelled, kotlinx calls this handler at once.
    cont.invokeOnCancellation(
        ImmediateZoomCancelHandler(
            api = api,
            ubqId = ubqId,
            handle = handle
        )
    )
}
