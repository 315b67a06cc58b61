package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the engine that issued it is still running.
internal class IsClippedSyncCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        // Skipped once the engine stops or its ubqId changes, so a stale handle never reaches
        // another engine.
        if (api.engine.isEngineRunning &&
            ubqId == api.ubqId
        ) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
