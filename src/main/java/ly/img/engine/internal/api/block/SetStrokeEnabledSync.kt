/*
 * Enables or disables a block's stroke natively and suspends until the callback holding the
 * continuation resumes it.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.setStrokeEnabledSync(api: BaseApi<*>, id: Int, enabled: Boolean) {
    suspendCancellableCoroutine<Unit> {
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, converter = { result -> result })
        (api.nativeAPI as BlockNativeApi).setStrokeEnabled(ubqId, id, enabled, callback)
        api.engine.markIdleNot()
        // Registered after the native call, so cancellation can free the callback handle that call
        // received.
        it.invokeOnCancellation(ReleaseCallbackOnCancel(api, api.engine.ubqId, callback.handle))
    }
}
