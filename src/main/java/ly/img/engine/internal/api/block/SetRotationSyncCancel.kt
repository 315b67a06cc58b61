package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback when the coroutine is cancelled while the same engine is still running.
internal class SetRotationSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : Function1<Throwable?, Unit> {
    /**
     * The cause is ignored; nothing is released once the engine stopped or api.ubqId no longer
     * matches the id given at construction.
     */
    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && (ubqId == api.ubqId)) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
