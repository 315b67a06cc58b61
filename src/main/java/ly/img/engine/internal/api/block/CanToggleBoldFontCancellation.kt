package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * Cancellation handler releasing the native callback handle, keyed by the ubqId captured at
 * registration.
 */
private class CanToggleBoldFontCancellation(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int) :
    (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Only release the native callback if the engine that registered it is still the running one.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
