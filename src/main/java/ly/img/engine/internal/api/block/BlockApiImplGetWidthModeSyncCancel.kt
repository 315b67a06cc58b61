package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Frees the pending native callback when a getWidthModeSync coroutine is cancelled.
 */
internal class BlockApiImplGetWidthModeSyncCancel(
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
