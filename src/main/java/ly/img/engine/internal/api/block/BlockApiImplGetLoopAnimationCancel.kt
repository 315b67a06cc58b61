/*
 * Cancellation handler that frees the native callback handle still pending after a
 * getLoopAnimationSync coroutine is cancelled.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class BlockApiImplGetLoopAnimationCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // The release is skipped if the engine has stopped or api.ubqId no longer equals the id
        // captured at suspension.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
