package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback when the typefaces request is cancelled
internal class GetTypefacesSyncCancel(val api: BaseApi<*>, val ubqId: Int, val handle: Int) : (Throwable?) -> Unit {
    /**
     * The cause is unused; release only happens while the same engine instance runs.
     */
    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) api.engine.coreNativeApi.releaseCallback(ubqId, handle)
    }
}
