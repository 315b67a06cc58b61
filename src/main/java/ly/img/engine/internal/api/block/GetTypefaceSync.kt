package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Typeface
import ly.img.engine.internal.api.BaseApi

@PublishedApi
internal suspend fun BlockApiImpl.getTypefaceSync(api: BaseApi<*>, block: Int) = suspendCancellableCoroutine<Typeface> { cont ->
    api.requireValidEngine()
    // The Typeface delivered by the native callback resumes the caller as is.
    val callback = BaseApi.NativeCallbackImpl<Typeface>(cont) { it }
    (api.nativeAPI as BlockNativeApi).getTypeface(ubqId, block, callback)
    api.engine.markIdleNot()
    val cb = callback.handle
    val ubqID = api.engine.ubqId // catch ubqId, in case engine is already closed (-> onCancelled) and a new one created, whose ubqId would be different

    cont.invokeOnCancellation { e ->
        // check if engine is still running (otherwise no-op), and if it's the same instance (same uqbId)
        if (api.engine.isEngineRunning && ubqID == api.ubqId) {
            // Release targets the captured ubqId, the engine instance that owns this handle.
            api.engine.coreNativeApi.releaseCallback(ubqID, cb)
        }
    }
}
