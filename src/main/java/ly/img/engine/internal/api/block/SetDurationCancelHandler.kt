package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Releases the pending native callback when the waiting coroutine is cancelled,
 * as long as the engine that registered it is still running.
 */
internal class SetDurationCancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // The id check also skips the release when api.ubqId no longer equals the id the handle
        // was registered under.
        if (api.engine.isEngineRunning() && ubqId == api.ubqId) api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}
