/*
 * Sets a block's stroke color natively and suspends until the callback holding the continuation
 * resumes it; the identity converter passes the result through unchanged.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.Color
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.setStrokeColorSync(api: BaseApi<*>, id: Int, color: Color) {
    suspendCancellableCoroutine<Unit> {
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, converter = { result -> result })
        (api.nativeAPI as BlockNativeApi).setStrokeColor(ubqId, id, color, callback)
        api.engine.markIdleNot()
        // The handle ties cancellation to this exact native callback.
        it.invokeOnCancellation(ReleaseCallbackOnCancel(api, api.engine.ubqId, callback.handle))
    }
}
