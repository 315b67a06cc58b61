package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

/**
 * Releases a native callback on cancellation; the cause is ignored because the release is the same
 * either way.
 */
internal class SetSpotColorSyncHandler(
        private val api: BaseApi<*>,
        private val ubqId: Int,
        private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Only release while the engine runs and is still the same instance
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
