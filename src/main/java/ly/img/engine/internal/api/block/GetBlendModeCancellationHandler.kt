package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback on cancellation, as long as the engine is still the same running instance.
internal class GetBlendModeCancellationHandler(api: BaseApi<*>, ubqId: Int, handle: Int) : (Throwable?) -> Unit {
    val api = api
    val ubqId = ubqId
    val handle = handle

    override fun invoke(it: Throwable?) {
        if (api.engine.isEngineRunning) {
            // ubqId is captured when the call is made; a different current id means the handle
            // belongs to another instance.
            if (ubqId == api.ubqId)
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
