/*
 * Cancellation handler that releases a stored native callback handle, doing so only while the
 * engine runs and its ubqId equals the stored one.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class GlobalBoundingBoxHeightCancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
