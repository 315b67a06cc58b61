package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the native callback only while the engine instance that registered it is still the running one.
internal class AVResourceTotalDurationCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    /**
     * The Throwable is ignored; cleanup is the same for any cancellation cause.
     */
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
