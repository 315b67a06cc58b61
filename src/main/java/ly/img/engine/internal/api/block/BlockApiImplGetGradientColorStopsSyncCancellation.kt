package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Cancellation handler for suspendCancellableCoroutine.
 *
 * @param api the BaseApi to use for engine operations
 * @param ubqId the UbqId of the engine
 * @param handle the callback handle
 */
private class BlockApiImplGetGradientColorStopsSyncCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * Ignores the cause; the handle is released the same way whether or not a Throwable is passed.
     */
    override fun invoke(t: Throwable?) {
        // Skips release once the engine stops or its ubqId differs from the captured one.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
