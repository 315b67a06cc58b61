package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the engine that issued it is still running
internal class CreateSync2CancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * The cancellation cause is ignored. Only the engine state decides whether the handle is
     * released.
     */
    override fun invoke(e: Throwable?) {
        if (!api.engine.isEngineRunning || ubqId != api.ubqId) return
        api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}
