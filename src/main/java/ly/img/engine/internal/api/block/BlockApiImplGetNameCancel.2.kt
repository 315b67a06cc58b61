package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

class BlockApiImplGetNameCancel(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int): (Throwable?) -> Unit {
    /**
     * Ignores cause, so every cancellation attempts the same release of the captured handle.
     */
    override fun invoke(cause: Throwable?) {
        // Frees the native callback only if the engine that registered it is still running.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
