/*
 * Releases an active-changed subscription when its stream closes, but only while the engine runs
 * and the api's id still equals the captured id.
 */
package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/** @suppress */
internal class OnActiveChangedStreamCancel(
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
