/*
 * Frees a native callback handle when the coroutine awaiting disableCameraPositionClamping is
 * cancelled, unless the engine stopped or its ubqId changed.
 */
package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

internal class ReleaseDisableCameraPositionClampingCallback(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : Function1<Throwable?, Unit> {

    override fun invoke(cause: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
