package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the native callback only while the engine instance that registered it is still the running one.
internal class BackgroundColorCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    /**
     * The cause is unused; every cancellation releases the same callback handle.
     */
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
