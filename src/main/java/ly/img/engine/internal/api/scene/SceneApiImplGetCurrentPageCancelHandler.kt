/*
 * Frees a pending native current-page callback by its handle once the waiting coroutine is
 * cancelled.
 */
package ly.img.engine.internal.api.scene

import ly.img.engine.internal.api.BaseApi

internal class SceneApiImplGetCurrentPageCancelHandler(private val api: BaseApi<*>, val ubqId: Int, val handle: Int) : (Throwable?) -> Unit {
  override fun invoke(e: Throwable?) {
        // Skipped if the engine has stopped or the ubqId no longer matches the one captured.
        if (api.engine.isEngineRunning && ubqId == api.ubqId) {
            // Release the callback after cancellation
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
