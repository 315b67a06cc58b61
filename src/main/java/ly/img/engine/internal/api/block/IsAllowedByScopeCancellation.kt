package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

/**
 * ubqId is captured when the call is issued. If api.ubqId differs at cancellation, the release is
 * skipped.
 */
public class IsAllowedByScopeCancellation(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    // Release the pending native callback only if the engine that registered it is still the running one
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning) {
            if (ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}
