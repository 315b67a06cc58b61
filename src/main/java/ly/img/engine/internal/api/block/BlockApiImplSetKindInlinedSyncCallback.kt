/*
 * Cancellation handler for setKindInlinedSync that frees the native callback handle left pending
 * by the cancelled coroutine.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

class BlockApiImplSetKindInlinedSyncCallback(
    val api: BaseApi<*>,
    val ubqId: Int,
    val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Release only while the engine runs and its id still matches the one captured at call
        // time.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
