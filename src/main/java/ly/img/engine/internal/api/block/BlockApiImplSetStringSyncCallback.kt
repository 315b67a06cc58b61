package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback on cancellation, but only while the same engine instance is still running.
internal class BlockApiImplSetStringSyncCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        // Skips release once the engine has stopped or api.ubqId no longer matches the id captured
        // at registration.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(
                ubqId,
                handle,
            )
        }
    }
}
