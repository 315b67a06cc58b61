package ly.img.engine.internal.api.asset

import ly.img.engine.internal.api.BaseApi

/**
 * Releases the subscription only while the engine runs and the API still has the ubqId given at
 * construction.
 */
internal class OnAssetSourceAddedUnsubscribe(private val api: BaseApi<*>, private val ubqId: Int, private val subscription: Int) : () -> Unit {
    override fun invoke() {
        if (this.api.engine.isEngineRunning && this.ubqId == this.api.ubqId) {
            this.api.engine.coreNativeApi.releaseSubscription(this.ubqId, this.subscription)
        }
        // else we never refering to a valid engine, we can ignore this.
    }
}
