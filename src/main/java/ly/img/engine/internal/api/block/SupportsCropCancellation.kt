/*
 * Cancellation hook for the crop-support query that releases the native callback handle, skipping
 * it if the engine stopped or ubqId differs.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class SupportsCropCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            // release callback
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
