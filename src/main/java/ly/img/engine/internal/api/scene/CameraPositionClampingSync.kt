/*
 * Suspends until the native scene layer reports whether camera position clamping is on for a block
 * or scene, and resumes with that Boolean.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi

internal suspend fun SceneApiImpl.isCameraPositionClampingEnabledSync(
    api: BaseApi<*>,
    blockOrScene: Int,
): Boolean = suspendCancellableCoroutine { cont ->
    api.requireValidEngine()

    val callback: BaseApi.NativeCallbackImpl<Boolean, Unit> =
        // creates a callback for the async call
        BaseApi.NativeCallbackImpl<Boolean>(continuation = cont) { it as Boolean }

    (api.nativeAPI as SceneNativeApi).isCameraPositionClampingEnabled(ubqId, blockOrScene, callback)

    api.engine.markIdleNot()
    // The handle and engine id are captured after the native call so that cancellation releases
    // exactly this callback.
    val handle = callback.handle
    val ubqId = api.engine.ubqId
    // If the coroutine was already cancelled, kotlinx calls this handler at once.
    cont.invokeOnCancellation(
        CameraPositionClampingCancelHandler(
            api = api,
            ubqId = ubqId,
            handle = handle
        )
    )
}
