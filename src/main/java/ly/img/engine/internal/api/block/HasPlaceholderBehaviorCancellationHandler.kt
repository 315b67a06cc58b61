package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback of a cancelled placeholder-behavior query
// if the same engine instance is still running.
internal class HasPlaceholderBehaviorCancellationHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // ubqId was fixed at construction but api.ubqId is read now, so a restarted engine skips
        // the release.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
