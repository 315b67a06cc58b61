package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the engine instance that registered it is still running.
internal class BlockApiImplSetIntSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Release only while the engine runs and ubqId still matches; otherwise the handle is
        // stale.
        if (api.engine.isEngineRunning && ubqId == api.ubqId)
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}
