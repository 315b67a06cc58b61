/*
 * Suspends until native code enables zoom auto-fit on one block along a chosen axis with four
 * paddings, using the same callback and cancellation handling as the disable call.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.ZoomAutoFitAxis
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

@Suppress("LongParameterList")
internal suspend fun SceneApiImpl.enableZoomAutoFitSync(
    block: Int,
    axis: ZoomAutoFitAxis,
    paddingLeft: Float,
    paddingTop: Float,
    paddingRight: Float,
    paddingBottom: Float,
): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(
        continuation = continuation,
        callbackType = BaseApiAsyncCallback,
    )
    // The axis crosses to native code as its ordinal, so reordering the ZoomAutoFitAxis constants
    // changes which axis native code receives.
    nativeAPI
        .enableZoomAutoFit(
            ubqId,
            block,
            axis.ordinal,
            paddingLeft,
            paddingTop,
            paddingRight,
            paddingBottom,
            callback
        )
    // markIdleNot runs only after the native request was issued without throwing.
    engine.markIdleNot()
    val cbHandle = callback.handle
    val engineUbqId = this.engine.ubqId
    continuation.invokeOnCancellation {
        if (this.engine.isEngineRunning && engineUbqId == ubqId) {
            this.engine.coreNativeApi.releaseCallback(ubqId = engineUbqId, handle = cbHandle)
        }
    }
}
