package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the engine instance that registered it is still running.
internal class BlockApiImplSetInAnimationSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // A stopped engine or a changed ubqId means the handle no longer belongs to this instance.
        if (api.engine.isEngineRunning && ubqId == api.ubqId)
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}
