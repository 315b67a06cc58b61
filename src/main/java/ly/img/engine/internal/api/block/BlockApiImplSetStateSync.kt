/*
 * Sets the BlockState of one block in the native engine and suspends until the callback completes
 * the coroutine. requireValidEngine runs first, so an invalid engine fails before any native call
 * is made. On cancellation, the pending callback handle is released only while the same engine
 * instance is running.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.BlockState
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun setStateSync(api: BaseApi<*>, impl: BlockApiImpl, block: Int, state: BlockState) =
    suspendCancellableCoroutine<Unit> { cont ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation = cont, callback = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).setState(
            impl.ubqId,
            block,
            state,
            callback,
        )
        api.engine.markIdleNot()
        cont.invokeOnCancellation(
            BlockApiImplSetStringSyncCallback(
                api,
                api.engine.ubqId,
                callback.handle,
            ),
        )
    }
