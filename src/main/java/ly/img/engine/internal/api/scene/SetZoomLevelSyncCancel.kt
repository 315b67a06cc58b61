/*
 * Cancellation handler for a pending zoom-level callback. The cancellation cause is ignored, and
 * the release is skipped when the engine is not running or the api's id changed.
 */
package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/** @suppress */
internal class SetZoomLevelSyncCancel(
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
