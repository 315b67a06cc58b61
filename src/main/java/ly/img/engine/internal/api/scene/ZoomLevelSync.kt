/*
 * Suspends until the native scene layer returns the zoom level as a Float. On cancellation the
 * captured handle goes to ZoomLevelCancelHandler.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun SceneApiImpl.zoomLevelSync(api: BaseApi<*>): Float = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()

    // If the native value is not a Float, this cast fails.
    val callback: BaseApi.NativeCallbackImpl<Float, Unit> =
        // creates a callback for the async call
        BaseApi.NativeCallbackImpl<Float>(continuation = cont) { it as Float }

    (api.nativeAPI as SceneNativeApi).getZoomLevel(ubqId,required, callback)

    api.engine.markIdleNot()
    val handle = callback.handle
    val ubqId = api.engine.ubqId
    cont.invokeOnCancellation(
        ZoomLevelCancelHandler(
            api = api,
            ubqId = ubqId,
            handle = handle
        )
    )
}
