/*
 * Cancellation handler that frees a pending native callback handle, but only while the engine runs
 * and its id still matches the captured one.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

class BlockApiImplSetMutedInlinedSyncCallback(
    val api: BaseApi<*>,
    val ubqId: Int,
    val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
