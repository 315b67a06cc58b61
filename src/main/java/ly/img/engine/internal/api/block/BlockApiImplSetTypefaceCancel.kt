package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Frees the pending native callback if the engine that issued it is still the active one.
class BlockApiImplSetTypefaceCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * The cancellation cause is ignored. Release depends only on the engine still running under
     * the id captured at issue time.
     */
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
