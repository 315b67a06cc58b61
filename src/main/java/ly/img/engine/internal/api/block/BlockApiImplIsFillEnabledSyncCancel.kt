package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplIsFillEnabledSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    /**
     * Runs on cancellation; does nothing when the engine stopped or its id changed since
     * registration.
     */
    override fun invoke(cause: Throwable?) {
        // Only release while the same engine instance is still running
        if (
            api.engine.isEngineRunning &&
            ubqId == api.ubqId
        ) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
