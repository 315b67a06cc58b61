/*
 * Holds the ubqId and callback handle captured at request time, so that a later cancellation can
 * free the matching native callback.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Handles cancellation of [BlockApi.getTextLineBoundingBoxRect]
 * by releasing its native callback.
 */
internal class BlockApiImplGetTextLineBoundingBoxRectCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * Does nothing if the engine has stopped or its ubqId has changed.
     */
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
