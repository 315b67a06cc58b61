package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Sets the loop animation of a block through the native API and suspends until the native callback completes.
 * Cancelling the coroutine releases the pending native callback.
 */
public suspend fun setLoopAnimationInlinedSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int,
    animation: Int
): Unit =
    suspendCancellableCoroutine {
        // Fails before the native callback exists, so no cancellation handler is registered.
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(
            it,
            asyncCallback = { }
        )
        (api.nativeAPI as BlockNativeApi).setLoopAnimation(
            blockApi.ubqId,
            block,
            animation,
            callback
        )
        api.engine.markIdleNot()
        val handle = callback.handle
        // Captured now so the cancellation handler can detect a later ubqId change.
        val ubqId = api.engine.ubqId
        it.invokeOnCancellation(
            BlockApiImplSetLoopAnimationInlinedSyncCallback(api, ubqId, handle)
        )
    }
