package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

/**
 * Cancellation handler of the getSpotColorRGB request: releases the pending native callback
 * while the engine that issued it is still running.
 */
class SpotColorRgbCancelCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    /**
     * The throwable is ignored. Only the captured ubqId and handle decide whether anything is
     * released.
     */
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
