/*
 * Cancellation handler for a pending removeText native request that releases its callback handle
 * in the native core.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class RemoveTextReleaseCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
): (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // The release happens only if the engine is running and the stored ubqId still matches
        // api.ubqId.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
