package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Releases a callback that was left unused due to a coroutine cancellation.
 */
internal class CropTranslationXReleaser(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * Both checks must hold; a stopped engine or a changed ubqId leaves the handle untouched.
     */
    override fun invoke(e: Throwable?) {
        // Only release if the engine is still alive.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
