package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

@PublishedApi
internal suspend fun BlockApiImpl.getTrimOffsetSync(api: BaseApi<*>, block: Int) = suspendCancellableCoroutine<Double> { cont ->
    api.requireValidEngine()
    // The native trim offset reaches the continuation as is, with no conversion.
    val callback = BaseApi.NativeCallbackImpl<Double>(cont) { it }
    (api.nativeAPI as BlockNativeApi).getTrimOffset(ubqId, block, callback)
    api.engine.markIdleNot()
    // This handle, taken once the request is sent, is what the cancellation handler releases.
    val cb = callback.handle
    val ubqID = api.engine.ubqId // catch ubqId, in case engine is already closed (-> onCancelled) and a new one created, whose ubqId would be different

    cont.invokeOnCancellation { e ->
        // check if engine is still running (otherwise no-op), and if it's the same instance (same uqbId)
        if (api.engine.isEngineRunning && ubqID == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqID, cb)
        }
    }
}
