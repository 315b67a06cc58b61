/*
 * Cancellation handler that frees a pending native callback handle, whatever the cancellation
 * cause.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class ReleaseAdjustCropToFillFrameCallbackOnCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Releases only while the engine runs and the captured ubqId still equals api.ubqId.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
