package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

@PublishedApi
internal suspend fun BlockApiImpl.getTypeSync(api: BaseApi<*>, block: Int) = suspendCancellableCoroutine<String> { cont ->
    api.requireValidEngine()
    // The type string from the native callback resumes the caller unchanged.
    val callback = BaseApi.NativeCallbackImpl<String>(cont) { it }
    (api.nativeAPI as BlockNativeApi).getType(ubqId, block, callback)
    api.engine.markIdleNot()
    val cb = callback.handle
    val ubqID = api.engine.ubqId // catch ubqId, in case engine is already closed (-> onCancelled) and a new one created, whose ubqId would be different

    cont.invokeOnCancellation { e ->
        // check if engine is still running (otherwise no-op), and if it's the same instance (same uqbId)
        if (api.engine.isEngineRunning && ubqID == api.ubqId) {
            // Only reached for the same live engine; releases the callback handle captured above.
            api.engine.coreNativeApi.releaseCallback(ubqID, cb)
        }
    }
}
