/*
 * Holds the cancellation check as a reusable handler object that releases the stored callback
 * handle only while the engine runs and still has the same id.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class CreateEffectSyncCancel(
    private val api: BaseApi<BlockNativeApi>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(t: Throwable?) {
        if (api.engine.isEngineRunning) {
            if (ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}
