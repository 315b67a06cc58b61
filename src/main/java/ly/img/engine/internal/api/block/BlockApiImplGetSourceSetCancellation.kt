package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the native callback on cancellation, but only while the same engine instance is still running.
internal class BlockApiImplGetSourceSetCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    /**
     * The cancellation cause e is ignored. Releasing depends only on the engine's state and id.
     */
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}
