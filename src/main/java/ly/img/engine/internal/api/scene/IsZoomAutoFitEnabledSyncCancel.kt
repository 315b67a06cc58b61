/*
 * Runs when a suspended call is cancelled and releases its pending native callback, unless the
 * engine has stopped or the api's id no longer matches the captured one.
 */
package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/** @suppress */
internal class IsZoomAutoFitEnabledSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
