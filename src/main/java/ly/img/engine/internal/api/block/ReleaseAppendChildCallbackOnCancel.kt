/*
 * Cancellation handler that releases one pending native callback through the core native API.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class ReleaseAppendChildCallbackOnCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Only releases when the engine runs and api.ubqId still equals the captured ubqId.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
