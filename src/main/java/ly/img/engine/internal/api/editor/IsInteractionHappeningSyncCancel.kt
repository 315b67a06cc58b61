/*
 * Releases a pending native callback on cancellation, and skips the release once the engine has
 * stopped or its ubqId no longer matches the captured one.
 */
package ly.img.engine.internal.api.editor

import ly.img.engine.internal.api.BaseApi

internal class IsInteractionHappeningSyncCancel(
    private val api: BaseApi<*>,
    private val ubqId: Int,
    private val handle: Int,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        if (api.engine.isEngineRunning && ubqId == api.ubqId) { // Make sure engine wasn't destroyed.
            api.engine.coreNativeApi.releaseCallback(ubqId, handle)
        }
    }
}
