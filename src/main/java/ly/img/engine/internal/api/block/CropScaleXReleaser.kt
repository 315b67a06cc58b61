package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Releases a callback that was left unused due to a coroutine cancellation.
 */
internal class CropScaleXReleaser(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * Whatever the cause, release depends only on engine state; handles with a stale ubqId are
     * skipped.
     */
    override fun invoke(e: Throwable?) {
        // Only release if the engine is still alive.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
