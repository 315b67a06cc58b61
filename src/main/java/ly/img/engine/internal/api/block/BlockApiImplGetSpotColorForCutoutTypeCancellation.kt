package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the native callback on cancellation, but only while the same engine instance is still running.
internal class BlockApiImplGetSpotColorForCutoutTypeCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    /**
     * Skipped once the engine stops or its id no longer matches, so nothing is released.
     */
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}
