/*
 * Cancellation handler for setMetadataInlinedSync that frees the native callback handle the
 * cancelled call left pending.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

class BlockApiImplSetMetadataInlinedSyncCallback(
    val api: BaseApi<*>,
    val ubqId: Int,
    val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Release is skipped when the engine has stopped or its id differs from the captured one.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
