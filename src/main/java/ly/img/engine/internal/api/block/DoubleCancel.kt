package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/** Releases the pending native callback on cancellation if the same engine instance is still running. */
internal class DoubleCancel(
    private val api: BaseApi<BlockNativeApi>,
    private val ubqId: Int,
    private val handle: Int
) : (Throwable?) -> Unit {
    /**
     * Skip release when the engine stopped or its id differs from the one captured at call time.
     */
    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
