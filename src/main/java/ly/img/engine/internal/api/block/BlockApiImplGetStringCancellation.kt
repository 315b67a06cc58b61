package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the native callback on cancellation, but only while the same engine instance is still running.
internal class BlockApiImplGetStringCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    /**
     * Checks the running state before the id, then releases the handle through the same engine's
     * core API.
     */
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}
