package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Releases a callback that was left unused due to a coroutine cancellation.
 */
internal class CropRotationReleaser(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * The cause e is unused; a handle captured under a different ubqId is never released.
     */
    override fun invoke(e: Throwable?) {
        // Only release if the engine is still alive.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
