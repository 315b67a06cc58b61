package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the same engine instance is still running.
private class SetCropScaleXCancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") cause: Throwable?,
    ) {
        // ubqId is the engine id captured when the call was made, checked against the api's
        // current id.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
