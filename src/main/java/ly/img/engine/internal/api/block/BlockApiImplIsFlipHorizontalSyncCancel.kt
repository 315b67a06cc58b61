/*
 * Frees a horizontal-flip query's native callback on cancellation, only while the engine runs and
 * the API's id equals the id captured at the call.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplIsFlipHorizontalSyncCancel(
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
