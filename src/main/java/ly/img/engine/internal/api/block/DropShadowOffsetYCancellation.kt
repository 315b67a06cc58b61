/*
 * Cancellation handler that releases a native callback handle, but only while the engine runs and
 * the API still has the stored id.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

private class DropShadowOffsetYCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId)
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}
