/*
 * Frees a pending native callback when the coroutine waiting on it is cancelled, matching the
 * cancellation steps in the suspend block calls.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class SetBackgroundColorCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        // release native callback
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            // Skipped once the engine has stopped or its ubqId differs from the one captured with
            // this handle.
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
