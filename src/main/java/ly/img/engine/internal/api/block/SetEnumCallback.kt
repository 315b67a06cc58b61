package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the engine that registered it is still running.
internal class SetEnumCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        with(api) {
            // A stopped engine or a different engine id means the handle is no longer this
            // engine's to release.
            if (engine.isEngineRunning && this@SetEnumCallback.ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(this@SetEnumCallback.ubqId, handle)
            }
        }
    }
}
