package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback while the same engine instance is still running.
internal class BlockApiImplSetBackgroundColorEnabledSyncCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val processID: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // A handle is only released on the running engine instance that issued it. The cause is
        // ignored.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, processID)
        }
    }
}
