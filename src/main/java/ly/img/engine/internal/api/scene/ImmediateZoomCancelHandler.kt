/*
 * Releases the native callback of an immediate zoom on cancellation, only while the engine runs
 * and the captured id still equals the api's id.
 */
package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

internal class ImmediateZoomCancelHandler(
    val api: BaseApi<*>,
    val ubqId: Int,
    val handle: Int,
) : Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && this.ubqId == api.ubqId) {
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
