package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

// Releases the pending native callback on cancellation, but only while the engine that created it is still running.
class EditorApiImplOverrideTrackingEndpointRelease(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    /**
     * The cancellation cause is ignored. Release is skipped once the engine has stopped or its
     * ubqId no longer matches.
     */
    override fun invoke(e: Throwable?) {
        (api.engine.isEngineRunning && ubqId == api.ubqId)
            .takeIf { it }
            ?.let {
                api.engine.coreNativeApi.releaseCallback(
                    ubqId,
                    handle,
                )
            }
    }
}
