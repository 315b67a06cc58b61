/*
 * Suspends until native code confirms that zoom clamping is enabled for the given blocks,
 * forwarding the minimum and maximum zoom limits followed by four paddings.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

@Suppress("LongParameterList")
internal suspend fun SceneApiImpl.enableCameraZoomClampingSync(
    blocks: List<Int>,
    minZoomLimit: Float,
    maxZoomLimit: Float,
    paddingLeft: Float,
    paddingTop: Float,
    paddingRight: Float,
    paddingBottom: Float
): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    // The callback holds the continuation, so the native side resumes this coroutine when it
    // reports completion.
    val callback = BaseApi.NativeCallbackImpl(
        continuation = continuation,
        callbackType = BaseApiAsyncCallback,
    )
    nativeAPI
        .enableCameraZoomClamping(
            ubqId,
            blocks,
            minZoomLimit,
            maxZoomLimit,
            paddingLeft,
            paddingTop,
            paddingRight,
            paddingBottom,
            callback
        )
    engine.markIdleNot()
    val cbHandle = callback.handle
    val engineUbqId = this.engine.ubqId
    // Cancellation skips the release when the engine has stopped or when its id no longer equals
    // ubqId.
    continuation.invokeOnCancellation {
        if (this.engine.isEngineRunning && engineUbqId == ubqId) {
            this.engine.coreNativeApi.releaseCallback(ubqId = engineUbqId, handle = cbHandle)
        }
    }
}
