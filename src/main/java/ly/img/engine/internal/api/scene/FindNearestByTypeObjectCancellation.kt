package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/**
 * Releases the pending native callback, but only while the engine that issued it is still running.
 */
internal class FindNearestByTypeObjectCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * The handle is released only while the engine is running and the ubqId captured at the
     * request still matches.
     */
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId = ubqId, handle = handle)
        }
    }
}
