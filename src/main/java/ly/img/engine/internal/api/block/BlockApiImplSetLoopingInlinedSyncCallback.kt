/*
 * Cancellation handler for setLoopingInlinedSync that frees the native callback handle the
 * cancelled call left pending.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

class BlockApiImplSetLoopingInlinedSyncCallback(
    val api: BaseApi<*>,
    val ubqId: Int,
    val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // The handle is released only if the engine is still running and still has the captured
        // id.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
