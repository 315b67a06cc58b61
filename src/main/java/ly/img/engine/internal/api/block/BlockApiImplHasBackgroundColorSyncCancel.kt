package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Cancellation handler that frees a native callback handle. Nothing is released once the engine
 * stopped or its id changed.
 */
internal class BlockApiImplHasBackgroundColorSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Release the callback if the engine with the same engine id is still running
        if (api.engine.isEngineRunning && (ubqId == api.ubqId)) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
