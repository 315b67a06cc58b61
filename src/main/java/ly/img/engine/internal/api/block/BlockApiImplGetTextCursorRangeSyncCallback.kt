/*
 * Cancellation handler that releases a pending native callback by its handle. It acts only while
 * the engine is running and its ubqId still matches the one captured.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

private class BlockApiImplGetTextCursorRangeSyncCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
