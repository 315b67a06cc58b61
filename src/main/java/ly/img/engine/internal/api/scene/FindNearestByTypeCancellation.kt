package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/**
 * Releases the pending native callback, but only while the engine that issued it is still running.
 */
internal class FindNearestByTypeCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * Does nothing if the engine is no longer running or the captured ubqId no longer matches the
     * current one.
     */
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId = ubqId, handle = handle)
        }
    }
}
