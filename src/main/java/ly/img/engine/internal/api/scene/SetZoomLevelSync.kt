package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

/**
 * Suspends until the native side has set the zoom level of the active scene.
 */
internal suspend fun SceneApiImpl.setZoomLevelSync(api: BaseApi<*>, level: Float): Unit = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()

    val callback = BaseApi.NativeCallbackImpl<Unit>(continuation = cont)

    (api.nativeAPI as SceneNativeApi).setZoomLevel(ubqId, required, level, callback)

    api.engine.markIdleNot()
    cont.invokeOnCancellation(SetZoomLevelSyncCancel(api, api.engine.ubqId, callback.handle))
}
