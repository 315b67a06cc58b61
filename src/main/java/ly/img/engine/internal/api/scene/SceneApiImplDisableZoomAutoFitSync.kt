/*
 * Suspends the caller until native code confirms that zoom auto-fit is turned off for one block,
 * resuming through a callback that is handed to the native call.
 */
package ly.img.engine.internal.api.scene

import kotlinx.coroutines.suspendCancellableCoroutine
import ly.img.engine.internal.api.BaseApi
import ly.img.engine.internal.api.BaseApiAsyncCallback

internal suspend fun SceneApiImpl.disableZoomAutoFitSync(block: Int): Unit = suspendCancellableCoroutine { continuation ->
    requireValidEngine()
    val callback = BaseApi.NativeCallbackImpl(
        continuation = continuation,
        callbackType = BaseApiAsyncCallback,
    )
    nativeAPI
        .disableZoomAutoFit(
            ubqId,
            block,
            callback
        )
    engine.markIdleNot()
    val cbHandle = callback.handle
    val engineUbqId = this.engine.ubqId
    // If the coroutine is cancelled, the native callback handle is released only while the engine
    // is running and its captured id still matches this API's ubqId.
    continuation.invokeOnCancellation {
        if (this.engine.isEngineRunning && engineUbqId == ubqId) {
            this.engine.coreNativeApi.releaseCallback(ubqId = engineUbqId, handle = cbHandle)
        }
    }
}
