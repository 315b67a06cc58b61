package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/**
 * Releases the pending native callback, but only while the engine that issued it is still running.
 */
internal class FindNearestByKindCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Skipped once the engine has stopped or its ubqId differs from the one captured when the
        // request was issued.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId = ubqId, handle = handle)
        }
    }
}
