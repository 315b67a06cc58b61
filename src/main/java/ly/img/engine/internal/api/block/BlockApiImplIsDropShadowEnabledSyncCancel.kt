/*
 * Cancellation handler for the drop-shadow query. It keeps the API, the engine id read when the
 * query suspended and the callback handle, and frees that handle natively.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplIsDropShadowEnabledSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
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
