/*
 * Releases a pending callback handle through the core native API when an awaiting coroutine is
 * cancelled.
 */
package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

internal class ActiveHistoryCancellation(
    private val api: BaseApi<EditorNativeApi>,
    private val ubqId: Int,
    private val handle: Int,
) : Function1<Throwable?, Unit> {
    override fun invoke(p1: Throwable?) {
        if (api.engine.isEngineRunning) {
            // Skipped if the engine stopped or api.ubqId no longer matches the captured id.
            if (ubqId == api.ubqId) {
                api.engine.coreNativeApi.releaseCallback(ubqId, handle)
            }
        }
    }
}
