package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback when the waiting coroutine is cancelled.
internal class SetNativePixelBufferSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(
        cause: Throwable?,
    ) {
        // Releases only while the engine runs and its id still equals the one captured at
        // suspension.
        if (api.engine.isEngineRunning && this.ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(this.ubqId, this.handle)
        }
    }
}
