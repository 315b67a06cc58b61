package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Sets whether a block loops through the native API and suspends until the native callback completes.
 * Cancelling the coroutine releases the pending native callback.
 */
public suspend fun setLoopingInlinedSync(
    api: BaseApi<*>,
    blockApi: BlockApiImpl,
    block: Int,
    looping: Boolean
): Unit =
    suspendCancellableCoroutine {
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(
            it,
            asyncCallback = { }
        )
        (api.nativeAPI as BlockNativeApi).setLooping(blockApi.ubqId, block, looping, callback)
        api.engine.markIdleNot()
        // Read after the native call and held by value in the cancellation handler.
        val handle = callback.handle
        val ubqId = api.engine.ubqId
        // Cancelling releases the native callback but does not undo the setLooping call already
        // issued.
        it.invokeOnCancellation(
            BlockApiImplSetLoopingInlinedSyncCallback(api, ubqId, handle)
        )
    }
