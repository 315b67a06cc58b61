/*
 * Suspends until the native disableCameraZoomClamping command for this scene completes through its
 * callback, and frees the callback handle if the coroutine is cancelled first.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApi.Companion.NativeCallbackImpl
import ly.img.engine.internal.api.BaseApi.NativeCallbackImpl

internal suspend fun SceneApiImpl.disableCameraZoomClampingSync(
    api: BaseApi<*>,
): Unit = suspendCancellableCoroutine { continuation ->
    api.requireValidEngine()
    // The callback holds the continuation, and its execute lambda returns its input as is.
    val callback = NativeCallbackImpl(continuation = continuation, execute = { it })
    (api.nativeAPI as SceneNativeApi).disableCameraZoomClamping(ubqId, required, callback)
    api.engine.markIdleNot()
    continuation.invokeOnCancellation(ReleaseDisableCameraZoomClampingCallback(api, api.engine.ubqId, callback.handle))
}
