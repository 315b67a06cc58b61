package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the engine that registered it is still running.
internal class SetDurationCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        with(api) {
            // Release is skipped once the engine has stopped or its id changed, since the handle
            // belongs to the registering engine.
            if (engine.isEngineRunning && this@SetDurationCallback.ubqId == this.ubqId) {
                engine.coreNativeApi.releaseCallback(this@SetDurationCallback.ubqId, handle)
            }
        }
    }
}
