package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Releases the pending native callback on cancellation, as long as the same engine instance is still running.
 */
internal class BlockApiImplSetStrokeWidthSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Releases only while running and under the id captured at call time; the cause is
        // ignored.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
