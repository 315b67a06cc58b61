package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/**
 * Releases the pending native callback, but only while the engine that issued it is still running.
 */
internal class GetCurrentPageCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Releases the handle only if the engine is still running and the captured ubqId still
        // matches the current one.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId = ubqId, handle = handle)
        }
    }
}
