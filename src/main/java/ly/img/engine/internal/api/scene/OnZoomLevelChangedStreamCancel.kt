/*
 * Releases a zoom-level-changed subscription when its stream closes, skipping the release if the
 * engine stopped or the api's id changed.
 */
package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/** @suppress */
internal class OnZoomLevelChangedStreamCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val subscription: Int,
) : () -> Unit {
    override fun invoke() {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseSubscription(ubqId, subscription)
        }
    }
}
