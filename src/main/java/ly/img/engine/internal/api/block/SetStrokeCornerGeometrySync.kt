/*
 * Sets a block's stroke corner geometry natively, suspending until the callback holding the
 * continuation resumes it.
 */
package ly.img.engine.internal.api.block

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.StrokeCornerGeometry
import ly.img.engine.internal.api.BaseApi

internal suspend fun BlockApiImpl.setStrokeCornerGeometrySync(api: BaseApi<*>, id: Int, geometry: StrokeCornerGeometry) {
    suspendCancellableCoroutine<Unit> {
        api.requireValidEngine()
        val callback = BaseApi.NativeCallbackImpl(it, converter = { result -> result })
        (api.nativeAPI as BlockNativeApi).setStrokeCornerGeometry(ubqId, id, geometry.ordinal, callback)
        api.engine.markIdleNot()
        it.invokeOnCancellation(ReleaseCallbackOnCancel(api, api.engine.ubqId, callback.handle))
    }
}
