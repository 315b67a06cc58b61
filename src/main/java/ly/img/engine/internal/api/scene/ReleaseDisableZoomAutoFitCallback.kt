package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

/**
 * Releases the [handle] of a partially executed `disableZoomAutoFit` command upon cancellation.
 */
internal class ReleaseDisableZoomAutoFitCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : Function1<Throwable?, Unit> {

    /**
     * Invoked on cancellation only; releases nothing if the engine stopped or its ubqId changed
     * since capture.
     */
    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
