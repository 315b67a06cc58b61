package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the engine that registered it is still running.
internal class SetFillEnabledCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * The cancellation cause e is ignored; every cancellation takes the same path.
     */
    override fun invoke(e: Throwable?) {
        with(api) {
            // A handle belongs to the engine id captured at registration, so release needs that
            // same running engine.
            if (engine.isEngineRunning && this@SetFillEnabledCallback.ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(this@SetFillEnabledCallback.ubqId, handle)
            }
        }
    }
}
