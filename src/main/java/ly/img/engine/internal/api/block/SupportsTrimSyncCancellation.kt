package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Releases the pending native callback when the trim support query is cancelled
 * while the same engine instance is still running.
 */
internal class SupportsTrimSyncCancellation(
    val api: BaseApi<*>,
    val ubqId: Int,
    val handle: Int,
) :
    (Throwable?) -> Unit {
    /**
     * The native release happens only while the engine runs and its id still matches the one
     * captured here.
     */
    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}
