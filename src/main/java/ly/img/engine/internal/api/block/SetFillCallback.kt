package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the engine that registered it is still running.
internal class SetFillCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        with(api) {
            // Only releases while the registering engine, identified by its captured id, is still
            // running.
            if (engine.isEngineRunning && this@SetFillCallback.ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(this@SetFillCallback.ubqId, handle)
            }
        }
    }
}
