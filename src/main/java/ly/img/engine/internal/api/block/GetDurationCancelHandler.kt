/*
 * Invoked on cancellation to release a still-pending native callback by its handle.
 */
package ly.img.engine.internal.api.block

import ly.img.engine.internal.api.BaseApi

internal class GetDurationCancelHandler(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Skips the release if the engine stopped or its id no longer matches.
        if (
            api.engine.isEngineRunning
            && ubqId == api.ubqId
        ) {
            api.engine.coreNativeApi
                .releaseCallback(ubqId, handle)
        }
    }
}
