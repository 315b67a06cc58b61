/*
 * Releases the history subscription when the producer closes, unless the engine has stopped or its
 * ubqId differs from the one captured at subscription.
 */
package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

internal class OnHistoryUpdatedStreamCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val subscription: Int,
) : () -> Unit {
    override fun invoke() {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) { // Make sure engine wasn't destroyed.
            api.engine.coreNativeApi.releaseSubscription(ubqId, subscription)
        }
    }
}
