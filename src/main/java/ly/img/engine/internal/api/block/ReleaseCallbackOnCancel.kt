/*
 * Cancellation handler that frees a pending native callback handle; the cause argument is ignored.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class ReleaseCallbackOnCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Skipped when the engine is no longer running or api.ubqId no longer matches the captured
        // id.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
