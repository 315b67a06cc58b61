package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * This is the cancellation handler. The cause is ignored, and release depends only on the captured
 * engine id and handle.
 */
internal class SupportsPlaybackControlSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        // Release the callback only while the engine that registered it is still running.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
