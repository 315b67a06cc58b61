/*
 * Passes a list of sources for one named property of a block to the native engine and suspends
 * until the engine's callback completes the coroutine. On cancellation, the pending callback is
 * released by its handle, but only while the same engine instance is still running.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun setSourceSetSync(api: BaseApi<*>, impl: BlockApiImpl, block: Int, property: String, sourceSet: List<Any?>) =
    suspendCancellableCoroutine<Unit> { cont ->
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl<Unit>(continuation = cont, callback = BaseApiAsyncCallback)
        (api.nativeAPI as BlockNativeApi).setSourceSet(
            impl.ubqId,
            block,
            property,
            sourceSet,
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
