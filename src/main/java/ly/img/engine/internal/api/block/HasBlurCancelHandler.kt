/*
 * Runs when a blur support query's coroutine is cancelled, and releases that query's native
 * callback handle.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

@Suppress("DuplicatedCode")
internal class HasBlurCancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Guards against releasing into a stopped engine or into one whose ubqId has changed.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
