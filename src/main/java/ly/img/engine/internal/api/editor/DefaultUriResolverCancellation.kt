package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback, but only while the engine that registered it is still running.
internal class DefaultUriResolverCancellation(
    private val api: BaseApi<*>,
    private val handle: Int,
    private val ubqId: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Comparing ids keeps a handle registered under one engine id from being released under
        // another.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) api.engine.coreNativeApi.releaseCallback(
            handle = handle,
            ubqId = ubqId,
        )
    }
}
