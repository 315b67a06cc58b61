package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the engine that registered it is still running.
internal class SetEffectEnabledCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * Runs for any cancellation cause; e is ignored.
     */
    override fun invoke(e: Throwable?) {
        with(api) {
            // The handle is valid only for the engine id captured when it was registered.
            if (engine.isEngineRunning && this@SetEffectEnabledCallback.ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(this@SetEffectEnabledCallback.ubqId, handle)
            }
        }
    }
}
