/*
 * Runs when a blend-mode support query's coroutine is cancelled, and releases that query's native
 * callback handle.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

@Suppress("DuplicatedCode")
internal class HasBlendModeCancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Nothing is released once the engine has stopped or its ubqId no longer matches the
        // captured one.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
