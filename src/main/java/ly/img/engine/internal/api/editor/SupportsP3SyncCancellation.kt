package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

// Cancellation handler that releases the pending native callback while the same engine instance is still running.
internal class SupportsP3SyncCancellation internal constructor(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // A mismatch means the captured handle belongs to another engine instance, so it is left
        // unreleased.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
