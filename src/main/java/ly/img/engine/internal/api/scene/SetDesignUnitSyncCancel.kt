/*
 * Releases a pending design-unit callback on cancellation, ignoring the cause. It does nothing if
 * the engine stopped or the api's id differs from the captured one.
 */
package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/** @suppress */
internal class SetDesignUnitSyncCancel(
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
