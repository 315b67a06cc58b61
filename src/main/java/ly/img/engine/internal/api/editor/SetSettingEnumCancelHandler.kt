package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

/**
 * A cancellation handler that releases the native callback when the coroutine was cancelled
 */
internal class SetSettingEnumCancelHandler(private val api: BaseApi<*>, private val ubqId: Int, private val handle: Int) : (Throwable?) -> Unit {
    /**
     * The cause is ignored, so every cancellation takes the same path and only ubqId and handle
     * decide whether to release.
     */
    override fun invoke(e: Throwable?) {
        // Only release when the engine is still running and has not been reinitialized since.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
