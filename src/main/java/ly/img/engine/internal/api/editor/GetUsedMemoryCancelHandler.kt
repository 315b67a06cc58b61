/*
 * Releases a native getUsedMemory callback when its coroutine is cancelled, acting as a function
 * of the cancellation cause.
 */
package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

class GetUsedMemoryCancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * The cause e is ignored, and the release is skipped once the engine stops or api.ubqId
     * changes.
     */
    override fun invoke(e: Throwable?) {
        // Cancelled getUsedMemory callback needs to be explicitly released
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(
                ubqId = ubqId,
                handle = handle,
            )
        }
    }
}
