/*
 * Suspends the caller until native code finishes enabling camera position clamping for a list of
 * blocks, passing four plain and four scaled padding values, each in left, top, right, bottom
 * order.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

@Suppress("LongParameterList")
internal suspend fun SceneApiImpl.enableCameraPositionClampingSync(
    blocks: List<Int>,
    paddingLeft: Float,
    paddingTop: Float,
    paddingRight: Float,
    paddingBottom: Float,
    scaledPaddingLeft: Float,
    scaledPaddingTop: Float,
    scaledPaddingRight: Float,
    scaledPaddingBottom: Float
): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(
        continuation = continuation,
        callbackType = BaseApiAsyncCallback,
    )
    // The arguments are positional and all paddings are Float, so the compiler would not catch two
    // swapped paddings; the order must match the native signature.
    nativeAPI
        .enableCameraPositionClamping(
            ubqId,
            blocks,
            paddingLeft,
            paddingTop,
            paddingRight,
            paddingBottom,
            scaledPaddingLeft,
            scaledPaddingTop,
            scaledPaddingRight,
            scaledPaddingBottom,
            callback
        )
    engine.markIdleNot()
    // The handle and engine id are captured now, so the cancellation handler releases this exact
    // callback.
    val cbHandle = callback.handle
    val engineUbqId = this.engine.ubqId
    continuation.invokeOnCancellation {
        if (this.engine.isEngineRunning && engineUbqId == ubqId) {
            this.engine.coreNativeApi.releaseCallback(ubqId = engineUbqId, handle = cbHandle)
        }
    }
}
