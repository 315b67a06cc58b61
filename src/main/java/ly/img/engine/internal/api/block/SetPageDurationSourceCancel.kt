package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback if the same engine instance is still running.
internal class SetPageDurationSourceCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {

    /**
     * Runs for any cancellation cause; a changed ubqId means the handle belongs to a replaced
     * engine, so nothing is released.
     */
    override fun invoke(cause: Throwable?) {
        if (this.api.engine.isEngineRunning && this.ubqId == api.ubqId) {
            this.api.engine.coreNativeApi.releaseCallback(
                ubqId = this.ubqId,
                handle = this.handle
            )
        }
    }
}
