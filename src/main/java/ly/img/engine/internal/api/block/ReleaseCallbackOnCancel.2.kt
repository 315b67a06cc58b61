package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class ReleaseCallbackOnCancel(
    val api: BaseApi<*>,
    val ubqId: Int,
    val id: Int,
) : (Throwable?) -> Unit {
    /**
     * Cancellation handler: the cause is ignored, and id carries the native callback handle.
     */
    override fun invoke(cause: Throwable?) {
        // Release the native callback only while the same engine instance is still running.
        if (api.engine.isEngineRunning()) {
            if (ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, id)
            }
        }
    }
}
